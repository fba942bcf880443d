// Stand-in for the MTOP client's request listener (com.taobao.ecoupon.network): called on the main thread.
package com.taobao.ecoupon.network;

import com.taobao.ecoupon.network.business.RemoteBusiness;

import mtopsdk.mtop.domain.MtopResponse;

public interface IRemoteBusinessRequestListener {
    void onSuccess(RemoteBusiness business, Object context, int type, Object outData);

    void onError(RemoteBusiness business, Object context, int type, MtopResponse response);
}
