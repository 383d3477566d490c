/*
 * Declares four callbacks, each receiving one String argument named current.
 */
package tech.a2m2.tank.view;

public interface ISettingInfoView {

    void setToothNumbers(String current);

    void setImagview(String current);

    void setTxtvA(String current);

    void setTextvB(String current);
}
