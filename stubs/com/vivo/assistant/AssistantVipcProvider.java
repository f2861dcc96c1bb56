package com.vivo.assistant;

/*
 * Stand-in for vivo's Jovi assistant app (com.vivo.assistant, a vivo system app that can't be had here), the side
 * that takes the atom notifications: its VipcProvider (authority com.vivo.assistant.vipc, answering the data bus's
 * mmkv storage calls) with the data-bus servers for biz_schema_assistant_vcorent and _switch. The vcorent server keeps
 * each VCoreNtVTO it is sent and answers with a Response, also through the VTO's ITransferCallback; the switch server
 * tells its listeners when a switch is set. The start and the tests install it as package com.vivo.assistant.
 */

import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;

import com.vivo.assistant.vcorentsdk.entity.VCoreNtVTO;
import com.vivo.assistant.vcorentsdk.utils.Constants;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.request.Param;
import com.vivo.vipc.databus.request.Response;
import com.vivo.vipc.databus.request.Server;
import com.vivo.vipc.producer.provider.VipcProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AssistantVipcProvider extends VipcProvider {
    public final List<VCoreNtVTO> received = new CopyOnWriteArrayList<>();
    private final Server mVCoreNtServer = new AssistantServer() {
        @Override
        public String getSchema() {
            return Constants.VIPC_VCORENT_SCHEMA;
        }

        @Override
        public Response process(Param param) {
            Bundle bundle = param.getBundle();
            if (bundle == null) {
                return Response.obtainError(-5, "no VCoreNtVTO");
            }
            bundle.setClassLoader(VCoreNtVTO.class.getClassLoader());
            VCoreNtVTO vto = bundle.getParcelable(Constants.KEY_DATA);
            if (vto == null) {
                return Response.obtainError(-5, "no VCoreNtVTO");
            }
            received.add(vto);
            Response response = Response.obtain(vto.getId().getBytes());
            try {
                vto.getITransferCallback().onResult(vto.getAction(), response);
            } catch (RemoteException e) {
                onError(-5, "onResult: " + e);
            }
            return response;
        }
    };
    private final Server mSwitchServer = new AssistantServer() {
        @Override
        public String getSchema() {
            return Constants.VIPC_VCORENT_SWITCH_SCHEMA;
        }

        @Override
        public Response process(Param param) {
            return Response.obtainError(-5, getSchema() + " only notifies");
        }
    };

    @Override
    public boolean onCreate() {
        // the assistant's own process sets up its data bus and its servers when it starts
        BusConfig.init(getContext(), new BusConfig.Builder().supportStorage("mmkv").defaultStorage("mmkv"));
        return mVCoreNtServer.register() && mSwitchServer.register();
    }

    /**
     * Sets a switch of the atom notifications (a Settings.System key, e.g. superx_statusbar_notification)
     * and tells the apps listening on biz_schema_assistant_vcorent_switch.
     */
    public void setSwitch(String switchName, boolean on) throws JSONException {
        Settings.System.putInt(getContext().getContentResolver(), switchName, on ? 1 : 0);
        JSONObject change = new JSONObject().put("switchName", switchName).put("switchState", on);
        mSwitchServer.notifyData(Response.obtain(change.toString().getBytes()));
    }

    private abstract static class AssistantServer extends Server {
        @Override
        public String getStorage() {
            return "mmkv";
        }

        @Override
        public String getContentProviderPkgName() {
            return Constants.JOVI_PACKAGE;
        }
    }
}
