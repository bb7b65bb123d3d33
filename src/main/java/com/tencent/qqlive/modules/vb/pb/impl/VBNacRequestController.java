/*
 * Keeps the network layer's per-domain IPv4 and IPv6 lists up to date from two sources and pushes
 * each result through VBPBNetwork.setNacList. In the main process, updateNacList first clears the
 * lists, then sends one DispatchRequest for all known domains plus the default domain. On success,
 * the listener stores the encoded response in KV under KV_NAC_KEY and then parses it into
 * per-domain lists. Other processes instead register a KV value listener at construction and
 * decode the bytes written under that key, so both paths end in setNacList. When the tab config
 * enables the exchanger, its callbacks arrive in updateIPList and replace the lists directly.
 */
package com.tencent.qqlive.modules.vb.pb.impl;

import android.text.TextUtils;

import com.tencent.qqlive.modules.vb.domainnameipexchanger.export.AddressList;
import com.tencent.qqlive.modules.vb.domainnameipexchanger.service.IVBDomainNameIPExchanger;
import com.tencent.qqlive.modules.vb.kv.export.OnValueChangeListener;
import com.tencent.qqlive.modules.vb.pb.export.IVBPBListener;
import com.tencent.raft.raftframework.RAFT;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import trpc.ias.accessDispQuery.DispatchRequest;
import trpc.ias.accessDispQuery.DispatchResponse;
import trpc.ias.accessDispQuery.DispatchUnitResult;
import trpc.ias.accessDispQuery.Endpoint;

/**
 * 用于处理nac的获取更新逻辑
 */
class VBNacRequestController implements IVBDomainNameIPExchanger.ExchangerChangeListener {
    /**
     * Writer and listener both use this key, so the value stored in onSuccess is exactly what the
     * sub-process listener decodes.
     */
    private static final String KV_NAC_KEY = "naclist";
    private static final String TAG = "NXNetwork_PB_Nac";
    /**
     * Endpoint types other than these two are dropped by parseNacIpList.
     */
    private static final int NAC_IP_TYPE_MAIN = 1;
    private static final int NAC_IP_TYPE_STANDBY = 2;

    /**
     * Set only when the tab config enables the exchanger at construction; otherwise it stays null.
     */
    private IVBDomainNameIPExchanger mExchanger;
    /**
     * Replaced with a fresh listener on every updateNacList call.
     */
    private IVBPBListener mNacListener;

    /**
     * Registered only in non-main processes; it turns the bytes the main process stores under
     * KV_NAC_KEY into per-domain lists.
     */
    OnValueChangeListener mNacUpdateListener = new OnValueChangeListener(KV_NAC_KEY) {
        @Override
        public void onValueUpdateSuccess() {
            if (updateValue == null) {
                return;
            }

            try {
                VBPBLog.i(TAG, "sub process receive nac update event");
                // The cast relies on the value being the byte array written by response.encode().
                // A cast or decode failure is caught and logged, and the current lists stay as
                // they are.
                DispatchResponse response = DispatchResponse.ADAPTER.decode((byte[]) updateValue);
                setNacList(response);
            } catch (Throwable t) {
                VBPBLog.e(TAG, "sub process receive nac data , convert fail", t);
            }
        }

        @Override
        public void onValueUpdateFail() {

        }
    };

    /**
     * The constructor reads VBPBConfig.isMainProcess, so setConfigImpl must have run before the
     * first getInstance call. Registering this as an exchanger listener means updateIPList can be
     * called from the moment construction finishes.
     */
    protected VBNacRequestController() {
        if (!VBPBConfig.isMainProcess()) {
            registerMainProcessNacUpdateListener();
        }

        VBPBLog.i(TAG, "VBNacRequestController mExchangerEnable:" + VBPBTabConfig.getEnableExchanger());
        if (VBPBTabConfig.getEnableExchanger()) {
            mExchanger = RAFT.get(IVBDomainNameIPExchanger.class);
            VBPBLog.i(TAG, "IVBDomainNameIPExchanger init");
            mExchanger.registerListener(this);
        }
    }

    private IVBPBListener<DispatchRequest, DispatchResponse> createPBListener() {
        return new IVBPBListener<DispatchRequest, DispatchResponse>() {
            @Override
            public void onFailure(int requestID, int errCode, DispatchRequest request, DispatchResponse response,
                    Throwable error) {
                VBPBLog.e(TAG, "get nac list fail, errCode :" + errCode, error);
            }

            @Override
            public void onSuccess(int requestID, DispatchRequest request, DispatchResponse response) {
                if (response == null) {
                    VBPBLog.i(TAG, "onSuccess() response is null");
                    return;
                }

                VBPBLog.i(TAG, response.toString());
                // A null code counts as success. Any non-zero code returns before anything is
                // stored or applied.
                if (response.code != null && response.code != 0) {
                    VBPBLog.i(TAG, "onSuccess() response err code :" + response.code);
                    return;
                }

                //保存nac列表到kv中
                VBPBKV.put(KV_NAC_KEY, response.encode(), true);
                //设置nac列表到net模块
                VBNacRequestController.this.setNacList(response);
            }
        };
    }

    /**
     * The holder class is initialised by the JVM on first access, so the controller is built once,
     * lazily, without explicit locking.
     */
    public static VBNacRequestController getInstance() {
        return VBNacReuqestControllerHolder.sInstance;
    }

    /**
     * Main endpoints are inserted at the head and standby endpoints appended at the tail. For
     * example, endpoints [standby A, main B, main C] yield [C, B, A], so main IPs come first in
     * reverse order of arrival. Null entries, empty IPs and null types are skipped.
     */
    private List<String> parseNacIpList(List<Endpoint> endpointList) {
        List<String> ipList = new ArrayList<>();
        for (int i = 0; i < endpointList.size(); i++) {
            Endpoint endpoint = endpointList.get(i);
            if (endpoint == null ||
                    TextUtils.isEmpty(endpoint.ip) ||
                    endpoint.type == null) {
                continue;
            }
            if (endpoint.type == NAC_IP_TYPE_MAIN) {
                ipList.add(0, endpoint.ip);
            } else if (endpoint.type == NAC_IP_TYPE_STANDBY) {
                ipList.add(endpoint.ip);
            }

        }
        return ipList;
    }

    public void registerMainProcessNacUpdateListener() {
        VBPBKV.registerValueChangeListener(mNacUpdateListener);
    }

    /**
     * Returns false, leaving the current lists untouched, when there are no unit results or when
     * every entry has an empty domain or a null unit. Otherwise it replaces all lists at once with
     * the new map and returns true.
     */
    protected boolean setNacList(DispatchResponse response) {
        Map<String, DispatchUnitResult> result = response.unitResults;
        if (result == null || result.isEmpty()) {
            VBPBLog.i(TAG, "onSuccess() result is empty");
            return false;
        }

        Map<String, VBPBNetworkNacListInfo> nacInfoMap = new HashMap<>();
        Iterator<Map.Entry<String, DispatchUnitResult>> iterator = result.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, DispatchUnitResult> entry = iterator.next();
            String domain = entry.getKey();
            if (TextUtils.isEmpty(domain)) {
                VBPBLog.i(TAG, "onSuccess() nac domain is null");
                continue;
            }

            DispatchUnitResult unitResult = entry.getValue();
            if (unitResult == null) {
                VBPBLog.i(TAG, "onSuccess() nac unit result is null");
                continue;
            }

            // The same ordering rule is applied separately to the v4 and v6 endpoint lists.
            List<String> ipList = parseNacIpList(unitResult.endpoints);
            List<String> ipv6List = parseNacIpList(unitResult.v6Endpoints);
            VBPBNetworkNacListInfo nacListInfo = new VBPBNetworkNacListInfo();
            nacListInfo.putV4List(ipList);
            nacListInfo.putV6List(ipv6List);
            nacInfoMap.put(domain, nacListInfo);
        }

        if (nacInfoMap.isEmpty()) {
            VBPBLog.i(TAG, "onSuccess() nac map is null");
            return false;
        }

        VBPBNetwork.setNacList(nacInfoMap);

        return true;
    }

    /**
     * A null map clears all lists. An empty map is ignored and keeps the current lists. isDualRace
     * is only logged.
     */
    @Override
    public void updateIPList(Map<String, AddressList> ipAddressListMap, boolean isDualRace) {
        if (ipAddressListMap == null) {
            VBPBLog.i(TAG, "updateIPList() ipAddressListMap null, reset nac list");
            VBPBNetwork.setNacList(null);
            return;
        }

        if (ipAddressListMap.isEmpty()) {
            VBPBLog.i(TAG, "updateIPList() ipAddressListMap empty");
            return;
        }

        Map<String, VBPBNetworkNacListInfo> nacInfoMap = new HashMap<>();
        Iterator<Map.Entry<String, AddressList>> iterator = ipAddressListMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AddressList> entry = iterator.next();
            String domain = entry.getKey();
            if (TextUtils.isEmpty(domain)) {
                VBPBLog.i(TAG, "updateIPList() nac domain is null");
                continue;
            }

            AddressList addressList = entry.getValue();
            if (addressList == null) {
                VBPBLog.i(TAG, "updateIPList() addressList is null");
                continue;
            }

            // Each address list is copied into a new ArrayList before it is handed to
            // VBPBNetworkNacListInfo.
            List<String> ipList = new ArrayList<>();
            ipList.addAll(addressList.getIPv4List());
            List<String> ipv6List = new ArrayList<>();
            ipv6List.addAll(addressList.getIPv6List());
            VBPBNetworkNacListInfo nacListInfo = new VBPBNetworkNacListInfo();
            nacListInfo.putV4List(ipList);
            nacListInfo.putV6List(ipv6List);
            nacInfoMap.put(domain, nacListInfo);
        }

        if (nacInfoMap.isEmpty()) {
            VBPBLog.i(TAG, "updateIPList() nac map is null");
            return;
        }

        VBPBLog.i(TAG, "updateIPList() setNacList isDualRace:" + isDualRace);
        VBPBNetwork.setNacList(nacInfoMap);
    }

    /**
     * Clearing happens before every check, so sub processes and disconnected networks also lose
     * the old IPs. A sub process then gets new lists only through the KV listener.
     */
    void updateNacList(VBPBNetworkState networkState) {
        //先让ip为空, 避免网络断开后还有残留数据
        VBPBNetwork.setNacList(null);

        //只在主进程中获取nac
        if (!VBPBConfig.isMainProcess()) {
            return;
        }

        //网络不可用时, 就不请求了
        if (networkState == VBPBNetworkState.NETWORK_STATE_DISCONNECT) {
            VBPBLog.i(TAG, "update nac list cancel, network disconnect");
            return;
        }

        // A null domain list is treated as empty. The default domain is appended if it is missing;
        // for example, [a.com] with default b.com becomes [a.com, b.com].
        List<String> domainList = VBPBNetwork.getDomainList();
        if (domainList == null) {
            domainList = new ArrayList<>();
        }
        String domain = VBPBNetwork.getDomain();
        if (domainList.isEmpty() && TextUtils.isEmpty(domain)) {
            VBPBLog.i(TAG, "update nac list fail, domainList is empty");
            return;
        }

        //默认域名不在列表中时补充进去
        if (!domainList.contains(domain) && !TextUtils.isEmpty(domain)) {
            VBPBLog.i(TAG, "update nac list, add default domain to domainList");
            domainList.add(domain);
        }

        mNacListener = createPBListener();
        // The random UUID goes into the request and the log, so one request can be matched to its
        // log lines.
        String uuid = UUID.randomUUID().toString();
        VBPBLog.i(TAG, "get nac list, UUID: " + uuid);
        Iterator<String> iterator = domainList.iterator();
        while (iterator.hasNext()) {
            VBPBLog.i(TAG, "get nac list, domain: " + iterator.next());
        }
        // Only the UUID and the domain list are filled; the remaining string fields are empty and
        // the map is empty.
        DispatchRequest dispatchRequest = new DispatchRequest("",
                "", uuid, domainList, "", new HashMap<String, String>());
        VBPBSender.getInstance().send(dispatchRequest, mNacListener);
    }

    private static class VBNacReuqestControllerHolder {
        private static VBNacRequestController sInstance = new VBNacRequestController();
    }
}
