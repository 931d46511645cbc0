// Stand-in for the LeCloud video SDK (not served by any registry): see com.lecloud.skin.vod.VODPlayCenter.
package com.lecloud.skin;

public interface OnClickCallback {
    void onClick(int state);
}
