/*
 * Declares one callback that receives a list of KeyListInfo records.
 */
package tech.a2m2.tank.view;

import java.util.List;

import tech.a2m2.tank.litepal.KeyListInfo;

public interface ISettingKeyListView {
    void onDataChange(List<KeyListInfo> keyListInfos);
}
