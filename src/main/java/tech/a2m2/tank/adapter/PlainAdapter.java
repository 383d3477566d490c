/*
 * Reuses ModelingChoiceAdapter unchanged under its own type; icons, names and the listener are set
 * in the same way.
 */
package tech.a2m2.tank.adapter;

import android.content.Context;

/**
 * Grid of icons with their names for the plain / milling choice; a tap reports the position. The
 * same grid as the modeling choice.
 */
public class PlainAdapter extends ModelingChoiceAdapter {

    public PlainAdapter(Context mContext) {
        super(mContext);
    }
}
