/*
 * Reports whether a socket command appears in HandoffConstant.SOCKET_CHECK_LIST.
 * SocketClientManager uses this to decide which sends adjust the NetWorkCheck counter.
 */
package com.vivo.phonehandoff.socket;

import com.vivo.phonehandoff.HandoffConstant;
import com.vivo.phonehandoff.util.VLog;

public class SocketUtils {
    public static final String TAG = "SocketUtils";

    public static boolean isCheckListCMD(int cmd) {
        // Commands of 0 or below are rejected before the scan, so they never match even if the
        // list contains them.
        if (cmd <= 0) {
            return false;
        }
        int[] checkList = HandoffConstant.SOCKET_CHECK_LIST;
        for (int socketCmd : checkList) {
            if (cmd == socketCmd) {
                VLog.i(TAG, "isCheckListCMD true");
                return true;
            }
        }
        return false;
    }

}
