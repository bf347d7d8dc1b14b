/*
 * Relays hongbao and tip events from the SDK callbacks it implements to two app listeners:
 * listener gets the hongbao events and tipListener gets the tip and reward results. Each callback
 * logs its arguments first and then forwards them unchanged; with no listener set, the event is
 * only logged. requestReward is the one outgoing path. It finds a payment configuration, either
 * from the registry or built from stored SDK settings, sends the request with RewardSender, and
 * hands the parsed reply, or null on error, to tipListener.
 */
package app.hongbao;

import com.gensee.utils.GenseeLog;

import app.http.RewardSender;
import app.http.ResponseCallback;

import app.room.LiveSdkCallbacks;

import app.listener.HongbaoListener;
import app.listener.HongbaoTipSink;

import java.util.Arrays;

import app.sdk.ConfigRegistry;
import app.sdk.ConfigStore;

import app.live.HongbaoResult;
import app.live.PaymentConfig;
import app.live.RewardRequest;
import app.live.TipResult;

public class HongbaoEventHandler implements LiveSdkCallbacks.ShareListener, LiveSdkCallbacks.DocListener {

    public static final String TAG = "HongbaoEventImpl";

    public HongbaoListener listener;

    public HongbaoTipSink tipListener;

    public void setListener(HongbaoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onHongbaoCreate(int result, String hbId) {
        GenseeLog.b("onHongbaoCreate result = " + result + " id = " + hbId);
        if (null != listener) {
            listener.onHongbaoCreate(result, hbId);
        }
    }

    @Override
    public void onHongbaoGrabHongbao(int result, String hongbaoId, int money) {
        GenseeLog.b("onHongbaoGrabHongbao result = " + result + " id = " + hongbaoId + " money = " + money);
        if (null != listener) {
            listener.onHongbaoGrabHongbao(result, hongbaoId, money);
        }
    }

    @Override
    public void onHongbaoQueryHongbaoList(HongbaoInfo[] infos) {
        // Arrays.asList is given the array directly, so infos must not be null here; the elements'
        // toString methods make up the log line.
        GenseeLog.b("onHongbaoQueryHongbaoList infos = " + Arrays.asList(infos));
        if (null != listener) {
            listener.onHongbaoQueryHongbaoList(infos);
        }
    }

    @Override
    public void onHongbaoQueryHongbaoGrabList(String id, GrabInfo[] lists) {
        GenseeLog.b("onHongbaoQueryHongbaoGrabList id = " + id + " infos = " + Arrays.asList(lists));
        if (null != listener) {
            listener.onHongbaoQueryHongbaoGrabList(id, lists);
        }
    }

    @Override
    public void onHongbaoQuerySelfGrabList(UserGrabInfo[] infos) {
        GenseeLog.b("onHongbaoQuerySelfGrabList grabs = " + Arrays.asList(infos));
        if (null != listener) {
            listener.onHongbaoQuerySelfGrabList(infos);
        }
    }

    @Override
    public void onHongbaoQueryBalance(boolean result, int total) {
        GenseeLog.b("onHongbaoQueryBalance ok = " + result + " balance = " + total);
        if (null != listener) {
            listener.onHongbaoQueryBalance(result, total);
        }
    }

	@Override
	public void onHongbaoComing(HongbaoInfo info) {
		// info must be non-null, because toString is called on it before the listener check.
		GenseeLog.b("onHongbaoComingNotify bhInfo = " + info.toString());
        if (null != listener) {
            listener.onHongbaoComing(info);
        }
	}

	@Override
	public void onHongbaoGrabbed(String hongbaoId, GrabInfo ghInfo, int num) {
		GenseeLog.b("onHongbaoGrabbedNotify id = " + hongbaoId + " grabInfo = " + ghInfo.toString() + " hongbaoType = " + num);
        if (null != listener) {
            listener.onHongbaoGrabbed(hongbaoId, ghInfo, num);
        }
    }

    public void setTipListener(HongbaoTipSink tipListener) {
        this.tipListener = tipListener;
    }

    @Override
    public void onTipQueryTotalAmount(int result, int total) {
        GenseeLog.a(TAG, "onTipQueryTotalAmount");
        if (null != tipListener) {
            tipListener.onTipQueryTotalAmount(result, total);
        }
    }

    @Override
    public void onTipQueryTopList(int result, TipInfo[] tipInfos) {
        // Unlike the hongbao queries, a null tip array is logged as a count of 0 and still
        // forwarded.
        GenseeLog.a(TAG, "onTipQueryTopList result = " + result + " tips = " + (tipInfos == null ? 0 : tipInfos.length));
        if (null != tipListener) {
            tipListener.onTipQueryTopList(result, tipInfos);
        }
    }

    public void onTipUpdate(TipInfo tipInfo, int total) {
        return;
    }

    @Override
    public void onTipResult(TipResult result, int total) {
        GenseeLog.a(TAG, "onTipResult tip = " + result + " totalAmount = " + total);
        if (null != tipListener) {
            tipListener.onTipResult(result, total);
        }
    }

	public boolean requestReward(RewardRequest request) {
        PaymentConfig config = ConfigRegistry.getInstance().getClient();

		// A registry config that turns recording off stops the request with false, and nothing is
		// sent.
		if (config != null) {
			if (!config.isRecordEnabled()) {
				GenseeLog.e(TAG, "reward alipay is not support,Asking for help from sales!");
				return false;
			}
		} else {
			//没有支付配置时，读出SDK存储的配置并判断
			ConfigStore mSDKStore = ConfigStore.peekInstance();
			// Without a registry config, a missing store or a stored flag of 0 (also the default
			// when the key is absent) returns false as well.
			if (mSDKStore == null || 0 == mSDKStore.getInt("pay.ol.type.1.enable", 0)) {
				GenseeLog.e(TAG, "reward alipay is not support,Asking for help from sales!");
				return false;
			}
			config = new PaymentConfig();

			config.setAlbAddress(mSDKStore.getString("alb.address",""));
			config.setSiteId((long) mSDKStore.getInt("site.id", 0));
			config.setClassId(mSDKStore.getString("training.class.id",""));
			config.setInteractUrl(mSDKStore.getString("Interact.url",""));
			config.setUserName(mSDKStore.getString("training.user.my.name",""));
			String url = mSDKStore.getString("url.for.preview.of.webplayer",null);
			// Example: a preview url containing /training/site/s/ gives 1, one containing
			// /webcast/site/entry/ gives 0, no url gives -1, and any other url keeps the initial
			// 0.
			int isExperienced = 0;
			if (url == null){
				isExperienced = -1;
			}else if(url.contains("/webcast/site/entry/")){
				isExperienced = 0;
			}else if(url.contains("/training/site/s/")){
				isExperienced = 1;
			}
			config.setExperienced(String.valueOf(isExperienced));
			// A stored id that does not parse as a long leaves the user id unset, and the request
			// still goes out.
			try {
				config.setUserId(Long.valueOf(mSDKStore.getString("training.user.my.id","0")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        // The method returns whatever send returns; the outcome of the request arrives later
        // through this callback.
        return new RewardSender().send(request, config, new ResponseCallback() {
            @Override
            public void onResponse(String result) {
                handleResult(HongbaoResult.fromJson(result));
            }

            @Override
            public void onError(int status, String result) {
                // Errors reach tipListener as a null result, so it must accept null.
                handleResult(null);
            }

            private void handleResult(final HongbaoResult result) {
                if (null != tipListener) {
                    tipListener.onRewardResult(result);
                }
            }
        });
    }
}
