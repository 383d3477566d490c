/*
 * Declares one callback that receives a list of strings as the model list.
 */
package tech.a2m2.tank.view;

import java.util.List;

public interface ISettingKeyView {
    void setModelList(List<String>modelList);
}
