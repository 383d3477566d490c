/*
 * Callback taking one int; ReaderCodeCutsAdapter passes it the tapped position.
 */
package tech.a2m2.tank.adapter;

public interface OnItemClickListener {

    void onClick(int type);
}
