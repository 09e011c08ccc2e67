/*
 * Holds the context, flags and handler chain for one push setup, built through Builder: the add
 * methods queue vendor handlers in call order, and build appends a CustomHandler fallback and
 * wraps the list in a HandlerChain. PushDispatcher then reads the context, chain and flags from
 * the finished request.
 */
package com.zallarix.pushservice.sdk.chain;

import android.content.Context;

import com.zallarix.pushservice.sdk.util.PushLog;

import java.util.ArrayList;
import java.util.List;

public class PushRequest {

	// 调试模式
	private boolean addCustomFallback = false;

    // 混合推送模式
    private boolean mixMode = false;

    private Context context = null;
	private HandlerChain chain = null;
	private String logTag;

	Context getContext() {
	    return this.context;
	}

	HandlerChain getChain() {
	    return this.chain;
    }

    boolean isMixMode() {
	    return this.mixMode;
    }

    /**
     * PushDispatcher stores it and applies it as the debug flag.
     */
    boolean isDebugMode() {
	    return this.addCustomFallback;
    }

	public static class Builder {

		private PushRequest request = null;
		private boolean hasCustomHandler = false;
		/**
		 * The order of additions is the order in which the chain tries handlers, so preferred
		 * channels go first.
		 */
		private List<PushHandler> handlers = new ArrayList<>();

        // 是否启用自定义通道回退处理
		private boolean addCustomFallbackFlag = true;

		public Builder(Context context) {
		    request = new PushRequest();
		    request.context = context;
        }

        public PushRequest.Builder addHuawei(boolean notifyMessage) {
		    return addHandler(new HuaweiHandler(request.getContext(), notifyMessage));
        }

	    public PushRequest.Builder addXiaomi(String appId, String appKey) {
		    return addHandler(new XiaomiHandler(appId, appKey));
	    }

	    public PushRequest.Builder addMeizu(String appId, String appKey) {
			return addHandler(new MeizuHandler(appId, appKey, request.getContext()));
	    }

	    public PushRequest.Builder addOppo(String appId, String appSecrete) {
		    return addHandler(new OppoHandler(request.getContext(), appId, appSecrete));
	    }

        public PushRequest.Builder addVivo() {
            return addHandler(new VivoHandler(request.getContext()));
        }

        private PushRequest.Builder addHandler(PushHandler handler) {
            // Records whether any CustomHandler is already in the list, so build does not append a
            // second one.
            hasCustomHandler |= (handler instanceof CustomHandler);
	        handlers.add(handler);
	        return this;
        }

        public PushRequest.Builder setMixMode(boolean mixMode) {
	        request.mixMode = mixMode;
	        return this;
        }

        public PushRequest.Builder setCustomFallback(boolean add) {
	        addCustomFallbackFlag = add;
	        return this;
        }

		public PushRequest build() {
            PushLog.init(request.getContext(), request.logTag);

            // Example: addHuawei then addXiaomi with defaults gives the chain [huawei, xiaomi,
            // custom]; with setCustomFallback(false) it is [huawei, xiaomi], and an unsupported
            // device ends at the chain's error log.
            if (!hasCustomHandler && addCustomFallbackFlag) {
                handlers.add(new CustomHandler());
            }

            request.chain = new HandlerChain(handlers);
            return request;
		}
	}
}
