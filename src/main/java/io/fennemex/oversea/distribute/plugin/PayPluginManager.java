/*
 * A singleton that runs payments and subscriptions through the pay plugins that init() loads from
 * PluginFactory group 2. pay() rejects fast repeats and calls made while a payment is in progress,
 * checks login and userId, then picks a channel, either from the server list filtered by the
 * loaded plugins or a default plugin. It then asks the server for an order and hands that order to
 * the matching plugin, or opens a web page for mode-2 channels. Results come back through
 * onPayResult, onSubscribeResult or onQuerySubscribeResult, which post to the SDK callbacks on the
 * main thread and clear the in-progress state with markPayEnd. The current order, payHistory and
 * the event_* fields are shared by these paths to build PurchaseItem results and analytics events.
 */
package io.fennemex.oversea.distribute.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import io.fennemex.oversea.distribute.FennemexSdk;
import io.fennemex.oversea.distribute.FennemexUser;
import io.fennemex.oversea.distribute.PayCallback;
import io.fennemex.oversea.distribute.PayParams;
import io.fennemex.oversea.distribute.ProductDetail;
import io.fennemex.oversea.distribute.ProductDetailsCallback;
import io.fennemex.oversea.distribute.PurchaseItem;
import io.fennemex.oversea.distribute.SubscribeCallback;
import io.fennemex.oversea.distribute.data.BaseTO;
import io.fennemex.oversea.distribute.data.FennemexConfig;
import io.fennemex.oversea.distribute.data.PChannel;
import io.fennemex.oversea.distribute.data.PlatformProductListTO;
import io.fennemex.oversea.distribute.data.PlatformProductTO;
import io.fennemex.oversea.distribute.data.PurchaseTO;
import io.fennemex.oversea.distribute.request.ApiEntity;
import io.fennemex.oversea.distribute.request.GsonRequest;
import io.fennemex.oversea.distribute.request.RequestManager;
import io.fennemex.oversea.distribute.request.UriHelper;
import io.fennemex.oversea.distribute.ui.AbstractTipsFragment;
import io.fennemex.oversea.distribute.ui.CommonTipsFragment;
import io.fennemex.oversea.distribute.ui.CommonWebFragment;
import io.fennemex.oversea.distribute.ui.PCFragment;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.distribute.util.StringResUtil;
import io.fennemex.oversea.distribute.util.Util;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 1、调用充值接口获取订单
 * 2、展示渠道选择界面
 * 3、拉起选中的充值渠道进行充值
 */
public class PayPluginManager implements IPay, PayCallback, ISubscribe, SubscribeCallback {

    private static final String TAG = "PayPluginManager";

    /**
     * Plugins returned by PluginFactory for group 2; null before init(), and replaced by an empty
     * list when init() finds none, so notImpl() stays true either way.
     */
    private List<IPay> payImpl;
    /**
     * event_payparams, event_purchaseTO and event_pChannel are a snapshot read only by the
     * analytics methods: pay() sets the params and clears the other two, and invokePayImpl fills
     * all three once an order exists.
     */
    private PayParams event_payparams;
    private PurchaseTO event_purchaseTO;
    private PChannel event_pChannel;
    /**
     * Set by markPayStart and cleared by markPayEnd; while true, pay() and subscribe() refuse a
     * new request. Volatile so a flag written on one thread is seen by another.
     */
    private volatile boolean isPaying = false;

    /**
     * Order id to (params, order) pairs, added to each time the server returns an order. Insertion
     * order is kept, so getPurchaseItem's scan meets the oldest entry first; re-putting an
     * existing id replaces the value but keeps its position.
     */
    private Map<String, Pair<PayParams, PurchaseTO>> payHistory = new LinkedHashMap<>();
    private PayParams currentPayingPayParams;   //当前正在支付的订单信息
    private PurchaseTO currentPayingPurchaseTO; //当前正在支付的订单信息
    /**
     * Channels the server offered, set through setServerPayChannels; when null or empty,
     * getAvailablePChannel falls back to one channel built from the default plugin.
     */
    private List<PChannel> serverPayChannels;
    /**
     * Order ids registered by markTestOrder; isTestPayOrder checks them so analytics events for
     * these orders are skipped.
     */
    private Set<String> testOrders = new HashSet<>();


    private PayPluginManager() {
    }

    /**
     * Holder idiom: the instance is created when getInstance() first touches Holder, and the JVM's
     * class initialization makes that creation happen once.
     */
    private static class Holder {
        private static PayPluginManager INSTANCE = new PayPluginManager();
    }

    public static PayPluginManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * A null order is not recorded, so getPurchaseItem can never return a pair with a null
     * PurchaseTO from history.
     */
    private void addPayHistory(PayParams payParams, PurchaseTO purchaseTO) {
        if (purchaseTO != null) {
            payHistory.put(purchaseTO.getOrderId(), new Pair<PayParams, PurchaseTO>(payParams, purchaseTO));
        }
    }

    /**
     * Expects a logged-in user. pay() checks this before any path reaches here, and fennemexUser is
     * dereferenced without a null check.
     */
    private void doGetOrderRequest(Activity activity, final PayParams payParams, final PChannel pChannel) {
        FennemexUser fennemexUser = UserPluginManager.getInstance().getUser(activity);
        // The extra parameters come from the plugin whose channel id matches pChannel, so each
        // channel can add its own fields to the order request.
        ApiEntity api = UriHelper.getPurchaseApi(activity, fennemexUser.getToken(), payParams,
                pChannel.getId(), getExtraRequestParams(payParams, pChannel));

        // The anonymous TypeToken subclass keeps the full generic type BaseTO<PurchaseTO> so Gson
        // can parse the nested data field.
        Type responType = new TypeToken<BaseTO<PurchaseTO>>() {
        }.getType();

        Response.Listener<BaseTO<PurchaseTO>> listener = new Response.Listener<BaseTO<PurchaseTO>>() {
            @Override
            public void onResponse(BaseTO<PurchaseTO> response) {
                if (response == null) {
                    onPayFailure(0, StringResUtil.get("response_error"));
                    return;
                }

                // Code 348 is reported as a failure carrying the server message; when the SDK
                // enables the tips dialog, that failure is delayed until the user closes the
                // dialog.
                if (response.getCode() == 348) {
                    // show tips
                    if (FennemexSdk.getInstance().isEnableTipsDialog()) {
                        CommonTipsFragment.show(activity,
                                response.getMsg(),
                                new AbstractTipsFragment.OnCompleteListener() {
                                    @Override
                                    public void onComplete(int result) {
                                        onPayFailure(0, response.getMsg());
                                    }
                                });
                    } else {
                        onPayFailure(0, response.getMsg());
                    }
                    return;
                }
                // The order is stored as the current one and in payHistory before the plugin
                // starts, so a plugin result that arrives later can be matched back to its params
                // by order id.
                if (response.isSuccess() && response.getData() != null) {
                    PurchaseTO purchaseTO = response.getData();
                    currentPayingPurchaseTO = purchaseTO;
                    addPayHistory(payParams, purchaseTO);

                    invokePayImpl(activity, payParams, purchaseTO, pChannel);
                } else {
                    onPayFailure(0, response.getMsg());
                }
            }
        };
        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley error, whether a timeout, a connection failure or an HTTP error
                // status, ends as code 0 with the localized network_error text.
                onPayFailure(0, StringResUtil.get("network_error"));
            }
        };

        // The 1 is Volley's Request.Method.POST value; api.params are sent as the request body
        // parameters.
        GsonRequest<BaseTO<PurchaseTO>> request = new GsonRequest<>(1,
                api.url, listener, errListener,
                api.params, responType);
        RequestManager.startRequest(activity, request);
    }

    /**
     * 下单
     */
    private void doGetOrderRequestForSubscribe(Activity activity, final PayParams payParams, final PChannel pChannel) {
        // Same request as doGetOrderRequest, except that failures report through onSubscribeResult
        // with a null item and success goes to invokeSubscribeImpl instead of invokePayImpl.
        FennemexUser fennemexUser = UserPluginManager.getInstance().getUser(activity);
        ApiEntity api = UriHelper.getPurchaseApi(activity, fennemexUser.getToken(), payParams,
                pChannel.getId(), getExtraRequestParams(payParams, pChannel));

        Type responType = new TypeToken<BaseTO<PurchaseTO>>() {
        }.getType();

        Response.Listener<BaseTO<PurchaseTO>> listener = new Response.Listener<BaseTO<PurchaseTO>>() {
            @Override
            public void onResponse(BaseTO<PurchaseTO> response) {
                if (response == null) {
                    onSubscribeResult(0, StringResUtil.get("response_error"), null);
                    return;
                }

                if (response.getCode() == 348) {
                    // show tips
                    if (FennemexSdk.getInstance().isEnableTipsDialog()) {
                        CommonTipsFragment.show(activity,
                                response.getMsg(),
                                new AbstractTipsFragment.OnCompleteListener() {
                                    @Override
                                    public void onComplete(int result) {
                                        onSubscribeResult(0, response.getMsg(), null);
                                    }
                                });
                    } else {
                        onSubscribeResult(0, response.getMsg(), null);
                    }
                    return;
                }

                if (response.isSuccess() && response.getData() != null) {
                    PurchaseTO purchaseTO = response.getData();
                    currentPayingPurchaseTO = purchaseTO;
                    addPayHistory(payParams, purchaseTO);

                    invokeSubscribeImpl(activity, payParams, purchaseTO, pChannel);
                } else {
                    onSubscribeResult(0, response.getMsg(), null);
                }
            }
        };
        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onSubscribeResult(0, StringResUtil.get("network_error"), null);
            }
        };

        GsonRequest<BaseTO<PurchaseTO>> request = new GsonRequest<>(1,
                api.url, listener, errListener,
                api.params, responType);
        RequestManager.startRequest(activity, request);
    }

    /**
     * Mode-2 (web page) channels from the server are always kept, while other channels are kept
     * only when a loaded plugin reports the same id. Example: server [id 1 mode 1, id 5 mode 2, id
     * 3 mode 1] with one plugin of id 1 gives [1, 5], and id 3 is only logged. With no server
     * list, a single mode-1 channel is built from the default plugin and named after its class,
     * and with no plugins the list is empty.
     */
    private ArrayList<PChannel> getAvailablePChannel() {
        ArrayList<PChannel> pChannels = new ArrayList<>();

        // Working on a copy leaves serverPayChannels unchanged by this method.
        List<PChannel> availabeList = new ArrayList<>();
        if (serverPayChannels != null) {
            availabeList.addAll(serverPayChannels);
        }
        if (availabeList.isEmpty()) {
            //如果服务端获取不到配置，默认显示客户端配置的充值渠道
            IPay _default = getDefaultImpl();
            if (_default == null) {
                return pChannels;
            }
            PChannel pChannel = new PChannel();
            pChannel.setId(_default.getPayChannelId());
            pChannel.setMode(1);
            pChannel.setName(_default.getClass().getSimpleName());
            pChannels.add(pChannel);
            return pChannels;
        }

        for (PChannel p : availabeList) {
            if (p.getMode() == 2) {
                pChannels.add(p);
            } else {
                boolean enableServerMethod = false;
                for (IPay impl : payImpl) {
                    if (impl.getPayChannelId() == p.getId()) {
                        enableServerMethod = true;
                        pChannels.add(p);
                        break;
                    }
                }
                if (!enableServerMethod) {
                    Log.w(TAG, "serverMethod " + p.getName() + ", " + p.getId() + " not supported");
                }
            }
        }
        return pChannels;
    }

    /**
     * Returns null with no plugins and the only plugin when there is one. Otherwise it looks for a
     * config item flagged isDefault == 1 and matches its name, prefixed with the plugin impl
     * package, against each loaded plugin's class name. The loop does not break, so if several
     * items are flagged, the last one wins. When nothing is flagged or no loaded class matches,
     * the first plugin is used.
     */
    private IPay getDefaultImpl() {
        if (notImpl()) {
            return null;
        }
        if (payImpl.size() == 1) {
            return payImpl.get(0);
        }

        // more than one pay method, check default method
        List<FennemexConfig.PluginItemConfig> payPlugins = PluginFactory.getInstance().getPlugins(2);

        String defaultClassName = null;
        if (payPlugins != null && !payPlugins.isEmpty()) {
            for (FennemexConfig.PluginItemConfig item : payPlugins) {
                if (item.getIsDefault() == 1) {
                    defaultClassName = "io.fennemex.oversea.distribute.plugin.impl." + item.getName();
                }
            }
        }

        if (TextUtils.isEmpty(defaultClassName)) {
            return payImpl.get(0);
        }

        for (IPay impl : payImpl) {
            if (defaultClassName.equals(impl.getClass().getName())) {
                return impl;
            }
        }

        return payImpl.get(0);
    }

    /**
     * The manager itself adds nothing; the per-channel lookup is the private overload below.
     */
    @Override
    public Map<String, String> getExtraRequestParams(PayParams payParams) {
        return null;
    }

    /**
     * The first plugin whose channel id equals the channel's id supplies the parameters; null when
     * there are no plugins or none match, for example for a mode-2 web channel with no plugin.
     */
    private Map<String, String> getExtraRequestParams(PayParams payParams, PChannel pChannel) {
        if (notImpl()) {
            return null;
        }
        for (IPay impl : payImpl) {
            if (impl.getPayChannelId() == pChannel.getId()) {
                return impl.getExtraRequestParams(payParams);
            }
        }
        return null;
    }

    /**
     * The manager is not a channel itself, so it reports id 0.
     */
    @Override
    public int getPayChannelId() {
        return 0;
    }

    /**
     * Result codes used here: 199 no logged-in user, 198 no plugin or no plugin implementing
     * IProductDetailProvider, 197 a bad or empty server answer, 196 a network error. The first
     * plugin that provides product details is used, even when several do. The server first maps
     * queryIds to platform products, and that list is then handed to the provider.
     */
    public void getProductDetails(final Activity activity, final List<String> queryIds,
                                  final ProductDetailsCallback callback) {
        FennemexUser fennemexUser = UserPluginManager.getInstance().getUser(activity);
        if (fennemexUser == null) {
            callback.onGotProductDetails(199, "not login", null);
            return;
        }

        if (notImpl()) {
            callback.onGotProductDetails(198, "not impl", null);
            return;
        }

        // get pay method implement
        IProductDetailProvider provider = null;
        for (IPay p : payImpl) {
            if (p instanceof IProductDetailProvider) {
                provider = (IProductDetailProvider) p;
                break;
            }
        }

        if (provider == null) {
            callback.onGotProductDetails(198, "not impl", null);
            return;
        }

        ApiEntity api = UriHelper.getPlatformProductIdsApi(activity, fennemexUser.getToken(), queryIds);

        final IProductDetailProvider finalProvider = provider;
        Response.Listener<BaseTO<PlatformProductListTO>> listener = new Response.Listener<BaseTO<PlatformProductListTO>>() {
            @Override
            public void onResponse(BaseTO<PlatformProductListTO> response) {
                if (response == null) {
                    callback.onGotProductDetails(197, "empty response", null);
                    return;
                }

                // Unlike the order request, which uses isSuccess(), this path accepts only code
                // 200 and passes any other code back inside the message.
                if (response.getCode() != 200) {
                    callback.onGotProductDetails(197,
                            "error response:" + response.getCode(), null);
                    return;
                }

                PlatformProductListTO data = response.getData();
                if (data == null) {
                    // When the server finds no products, the callback gets an empty map instead of
                    // null, still with code 197.
                    callback.onGotProductDetails(197,
                            "no product id found", new HashMap<String, ProductDetail>());
                    return;
                }

                List<PlatformProductTO> ids = data.getProductList();
                if (ids == null || ids.isEmpty()) {
                    callback.onGotProductDetails(197,
                            "no product id found", new HashMap<String, ProductDetail>());
                    return;
                }

                invokeGetProductDetailsImpl(activity,
                        queryIds, ids, callback, finalProvider);
            }
        };
        Response.ErrorListener errListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onGotProductDetails(196, "network error", null);
            }
        };

        Type responType = new TypeToken<BaseTO<PlatformProductListTO>>() {
        }.getType();
        GsonRequest<BaseTO<PlatformProductListTO>> request = new GsonRequest<>(1,
                api.url, listener, errListener,
                api.params, responType);
        RequestManager.startRequest(activity, request);
    }

    @Override
    public void init(Context context) {
        // Plugins are loaded, then each one gets init(context) in list order; with none, an empty
        // list is kept and only an error is logged.
        payImpl = PluginFactory.getInstance().initPlugin(context, 2, IPay.class);
        if (notImpl()) {
            LogUtil.e(TAG, "no pay impl initialized");
            payImpl = new ArrayList<>();
        } else {
            for (IPay p : payImpl) {
                p.init(context);
            }
        }
    }

    @Override
    public boolean isSupportMethod(String methodCode) {
        // The manager itself supports no method code.
        return false;
    }

    /**
     * The map returned to the caller is keyed by the caller's queryIds, or by the server's product
     * ids when queryIds is null or empty. A key with no detail is still present with a null value.
     * Example: queryIds [a, b] and provider result {a: d} give {a: d, b: null} with the provider's
     * code 200; if every value is null, the result is 197 with that map.
     */
    private void invokeGetProductDetailsImpl(Activity activity,
                                             List<String> origQueryId, List<PlatformProductTO> productList,
                                             final ProductDetailsCallback callback,
                                             IProductDetailProvider provider) {
        provider.getProductDetails(activity, productList, new ProductDetailsCallback() {
            @Override
            public void onGotProductDetails(int code, String msg, Map<String, ProductDetail> productDetails) {
                // A provider failure is passed on with its own code and message and a null map; a
                // 200 with a null map becomes 197.
                if (code != 200) {
                    callback.onGotProductDetails(code, msg, null);
                    return;
                } else if (productDetails == null) {
                    callback.onGotProductDetails(197, msg, null);
                    return;
                }

                Map<String, ProductDetail> callbackMap = new HashMap<>();
                boolean success = false;

                if (origQueryId == null || origQueryId.isEmpty()) {
                    for (PlatformProductTO item : productList) {
                        ProductDetail value = productDetails.get(item.getProductId());
                        callbackMap.put(item.getProductId(), value);
                        if (!success && value != null) {
                            success = true;
                        }
                    }
                } else {
                    for (String item : origQueryId) {
                        ProductDetail value = productDetails.get(item);
                        callbackMap.put(item, value);
                        if (!success && value != null) {
                            success = true;
                        }
                    }
                }

                if (success) {
                    callback.onGotProductDetails(code, msg, callbackMap);
                } else {
                    callback.onGotProductDetails(197,
                            "get product detail failed", callbackMap);
                }
            }
        });
    }

    /**
     * 第三方支付
     */
    private void invokePayImpl(final Activity activity, PayParams payParams, PurchaseTO purchaseTO, PChannel pChannel) {
        // The analytics snapshot is set before the handoff so logPurchaseStartEvent, and later
        // logPurchaseCompleteEvent, see this order and channel.
        this.event_payparams = payParams;
        this.event_purchaseTO = purchaseTO;
        this.event_pChannel = pChannel;

        // Mode 2 opens the server's jump URL in an in-SDK web page instead of calling a plugin,
        // passing the order id and product id along.
        if (pChannel.getMode() == 2) {
            //充值网页
            CommonWebFragment.show(activity, purchaseTO.getJumpUrl(), purchaseTO.getOrderId(),
                    payParams.getProductId());

            logPurchaseStartEvent();
            return;
        }

        if (notImpl()) {
            onPayFailure(0, "no pay impl");
            return;
        }

        // Only the first plugin whose channel id matches is called, and the start event is logged
        // only after that call.
        for (IPay p : payImpl) {
            if (p.getPayChannelId() == pChannel.getId()) {
                p.pay(activity, payParams, purchaseTO);
                logPurchaseStartEvent();
                break;
            }
        }
    }

    /**
     * The channel passed in is not used: the subscription always goes to the plugin with channel
     * id 1, marked below as Google Pay, and that plugin must also implement ISubscribe. A missing
     * plugin fails the instanceof check the same way as a plugin of the wrong type.
     */
    private void invokeSubscribeImpl(Activity activity, PayParams payParams, PurchaseTO purchaseTO, PChannel pChannel) {
        if (notImpl()) {
            onSubscribeResult(0, "not impl", null);
            return;
        }

        IPay subScribe = null;
        for (IPay p : payImpl) {
            if (p.getPayChannelId() == 1) // google pay
            {
                subScribe = p;
                break;
            }
        }

        if (!(subScribe instanceof ISubscribe)) {
            onSubscribeResult(0, "google pay not impl", null);
        } else {
            ((ISubscribe) subScribe).subscribe(activity, payParams, purchaseTO);
        }
    }

    /**
     * An order counts as a test when its channel id is 0 or its order id was registered with
     * markTestOrder; with no channel and no order it is not a test.
     */
    private boolean isTestPayOrder() {
        if (event_pChannel != null && event_pChannel.getId() == 0) {
            return true;
        }

        // check test order history
        if (event_purchaseTO != null) {
            return testOrders.contains(event_purchaseTO.getOrderId());
        }

        return false;
    }

    /**
     * @param isSuccess 支付成功失败
     */
    private void logPurchaseCompleteEvent(boolean isSuccess) {
        // Without params nothing is logged. A failure logs dg_purchase_intent, adding the order id
        // only when an order exists. A success logs dg_purchase_complete, but only when an order
        // exists, because the amount comes from it.
        if (event_payparams == null) {
            return;
        }

        if (isTestPayOrder()) {
            LogUtil.w(TAG, "testOrder, ignore purchaseComplete event");
            return;
        }

        if (!isSuccess) {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("dg_content_type", "product");
            eventParams.put("dg_content_id", event_payparams.getProductId());

            if (event_purchaseTO != null) {
                eventParams.put("dg_order_id", event_purchaseTO.getOrderId());
            }

            EventLoggerPluginManager.getInstance().logEvent(FennemexSdk.getInstance().getGameActivity(),
                    "dg_purchase_intent", eventParams);
            return;
        }

        // 充值完成
        if (event_purchaseTO == null) {
            return;
        }

        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("dg_content_type", "product");
        eventParams.put("dg_content_id", event_payparams.getProductId());
        eventParams.put("dg_order_id", event_purchaseTO.getOrderId());
        eventParams.put("dg_content_num", "1");
        eventParams.put("dg_currency", "USD");
        // The USD price is turned into text by string concatenation, so it is logged in Java's
        // default number format.
        eventParams.put("dg_currency_amount", event_purchaseTO.getUsdPrice() + "");

        EventLoggerPluginManager.getInstance().logEvent(FennemexSdk.getInstance().getGameActivity(),
                "dg_purchase_complete", eventParams);
    }

    /**
     * Logged once a plugin or the web page has been handed the order, with the same fields as the
     * complete event.
     */
    private void logPurchaseStartEvent() {
        if (event_payparams == null || event_purchaseTO == null) {
            //字段确认，最坏的情况下不统计这条事件
            return;
        }

        if (isTestPayOrder()) {
            LogUtil.w(TAG, "testOrder, ignore purchaseStart event");
            return;
        }

        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("dg_content_type", "product");
        eventParams.put("dg_content_id", event_payparams.getProductId());
        eventParams.put("dg_order_id", event_purchaseTO.getOrderId());
        eventParams.put("dg_content_num", "1");
        eventParams.put("dg_currency", "USD");
        eventParams.put("dg_currency_amount", event_purchaseTO.getUsdPrice() + "");

        EventLoggerPluginManager.getInstance().logEvent(FennemexSdk.getInstance().getGameActivity(),
                "dg_purchase_start", eventParams);
    }

    /**
     * Clears both the in-progress flag and the current order, so getPurchaseItem falls back to
     * payHistory afterwards.
     */
    private void markPayEnd() {
        isPaying = false;
        currentPayingPayParams = null;
        currentPayingPurchaseTO = null;
    }

    private void markPayStart(PayParams payParams, PurchaseTO purchaseTO) {
        isPaying = true;
        currentPayingPayParams = payParams;
        currentPayingPurchaseTO = purchaseTO;
    }

    private boolean notImpl() {
        return payImpl == null || payImpl.isEmpty();
    }

    /**
     * Runs the task inline on the main thread; from any other thread it posts to the main looper
     * and returns before the task runs.
     */
    private void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /**
     * With one channel, the picker is skipped and the order is requested at once; in the picker, a
     * null selection is treated as the user cancelling.
     */
    private void showPayChannel(final Activity activity, final PayParams payParams) {
        ArrayList<PChannel> availablePChannel = getAvailablePChannel();
        if (availablePChannel == null || availablePChannel.isEmpty()) {
            onPayFailure(0, "no pay impl");
            return;
        }

        if (availablePChannel.size() == 1) {
            PChannel pChannel = availablePChannel.get(0);
            doGetOrderRequest(activity, payParams, pChannel);
        } else {
            PCFragment.show(activity, availablePChannel, new PCFragment.OnPChannelListener() {
                @Override
                public void onPChannelSelected(PChannel pChannel) {
                    if (pChannel == null) {
                        onPayCancel();
                    } else {
                        doGetOrderRequest(activity, payParams, pChannel);
                    }
                }
            });
        }
    }


    /**
     * Ids added here are never removed by the code in this class, so an order stays marked for
     * later events too.
     */
    public void markTestOrder(String orderId) {
        this.testOrders.add(orderId);
    }

    public void onPayCancel() {
        // 195 is the cancel code; an empty order id makes getPurchaseItem fall back to the current
        // order or payHistory.
        onPayResult(195, "cancel", getPurchaseItem("", ""));
    }

    public void onPayFailure(final int code, final String msg) {
        onPayResult(code, msg, getPurchaseItem("", ""));
    }

    /**
     * The PurchaseItem is built by the caller before this runs, so it still sees the current
     * order. Only the SDK callback is posted; logging and markPayEnd run right away on the calling
     * thread, so the callback may run after the state is cleared.
     */
    @Override
    public void onPayResult(final int code, final String msg, final PurchaseItem purchaseItem) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                FennemexSdk.getInstance().getPayCallback().onPayResult(code, msg, purchaseItem);
            }
        });
        logPurchaseCompleteEvent(code == 200);

        markPayEnd();
    }

    public void onPaySuccess(String orderId, String responseCode) {
        // The order id selects the matching record; the second argument is carried into
        // getPurchaseItem's productId slot.
        onPayResult(200, "", getPurchaseItem(orderId, responseCode));
    }

    @Override
    public void onQuerySubscribeResult(final int code, final String msg, final List<PurchaseItem> list) {
        // When the SDK has no subscribe callback, the result is dropped, but the pay state is
        // still ended.
        final SubscribeCallback callback = FennemexSdk.getInstance().getSubscribeCallback();
        if (callback != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onQuerySubscribeResult(code, msg, list);
                }
            });
        }


        markPayEnd();
    }

    @Override
    public void onSubscribeResult(final int code, final String msg, final PurchaseItem subItem) {
        final SubscribeCallback callback = FennemexSdk.getInstance().getSubscribeCallback();

        if (callback != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The null-item fallback runs inside the task: called off the main thread, it
                    // runs after markPayEnd below, so getPurchaseItem then reads from payHistory
                    // only.
                    PurchaseItem callbackItem = subItem;
                    if (callbackItem == null) {
                        callbackItem = getPurchaseItem("", "");
                    }
                    callback.onSubscribeResult(code, msg, callbackItem);
                }
            });
        }
        markPayEnd();
    }

    /**
     * Uses the current order when its id equals orderId; otherwise it scans payHistory, taking the
     * oldest entry for an empty orderId or the exact key otherwise. Example: current order A,
     * history [Z, A], orderId "" gives the pair for Z, because A is not equal to "". If the scan
     * finds nothing, the params are null while the current order object, if any, is still passed
     * to PurchaseItem.from.
     */
    private PurchaseItem getPurchaseItem(String orderId, String productId) {
        Pair<PayParams, PurchaseTO> pair = null;
        PayParams payParams = currentPayingPayParams;
        PurchaseTO purchaseTO = currentPayingPurchaseTO;
        if (payParams != null && purchaseTO != null) {
            if (!TextUtils.equals(purchaseTO.getOrderId(), orderId)) {
                payParams = null;
            }
        }
        if (payParams == null) {
            for (Map.Entry<String, Pair<PayParams, PurchaseTO>> entry : payHistory.entrySet()) {
                if (TextUtils.isEmpty(orderId)) {
                    pair = entry.getValue();
                    break;
                } else {
                    if (orderId.equals(entry.getKey())) {
                        pair = entry.getValue();
                        break;
                    }
                }
            }

            if (pair != null) {
                payParams = pair.first;
                purchaseTO = pair.second;
            }
        }
        return PurchaseItem.from(payParams, purchaseTO);
    }

    @Override
    public void pay(Activity activity, PayParams payParams, PurchaseTO purchaseTO) {
        // Even this rejection goes through onPayResult, so the completion logging and markPayEnd
        // run for it as well.
        if (Util.isFastDoubleClick()) {
            Log.e(TAG, "fastDoubleClick");
            onPayResult(0, "fastClick",
                    PurchaseItem.from(payParams, purchaseTO));
            return;
        }
        if (isPaying) {
            Log.e(TAG, "previous payment is still in progress");
            onPayResult(0, "previous payment is still in progress",
                    PurchaseItem.from(payParams, purchaseTO));
            return;
        }
        // The pay state starts before the login checks, so those failures end it again through
        // onPayResult.
        markPayStart(payParams, purchaseTO);

        this.event_payparams = payParams;
        // Clearing the order and channel keeps a failure before any order exists from logging an
        // older order id.
        this.event_purchaseTO = null;
        this.event_pChannel = null;

        FennemexUser fennemexUser = UserPluginManager.getInstance().getUser(activity);
        if (fennemexUser == null) {
            // 1.未登录
            onPayResult(0, StringResUtil.get("need_login"),
                    PurchaseItem.from(payParams, purchaseTO));
            return;
        }

        // The userId check runs only when the logged-in user has an id; TextUtils.equals treats a
        // null payParams userId as a mismatch.
        if (fennemexUser.getUserId() != null && !TextUtils.equals(fennemexUser.getUserId(), payParams.getUserId())) {
            // 2. userId不合法
            onPayResult(0, "illegal userId",
                    PurchaseItem.from(payParams, purchaseTO));
            return;
        }

        showPayChannel(activity, payParams);
    }

    @Override
    public void querySubscribe(Activity activity) {
        // Queries go to the channel-1 plugin; without it, or when it is not an ISubscribe, the
        // result is code 0.
        if (notImpl()) {
            onQuerySubscribeResult(0, "not impl", null);
            return;
        }
        IPay pay = null;
        for (IPay impl : payImpl) {
            if (impl.getPayChannelId() == 1) {
                pay = impl;
                break;
            }
        }
        if (!(pay instanceof ISubscribe)) {
            onQuerySubscribeResult(0, "google pay not impl", null);
        } else {
            ((ISubscribe) pay).querySubscribe(activity);
        }
    }

    /**
     * Package-private, so only code in this package can replace the server channel list.
     */
    void setServerPayChannels(List<PChannel> serverPayChannels) {
        this.serverPayChannels = serverPayChannels;
    }

    @Override
    public void subscribe(Activity activity, PayParams payConfig, PurchaseTO purchaseTO) {
        // Unlike pay(), a fast repeat here is reported through onSubscribeResult, while an
        // in-progress rejection returns with no callback at all.
        if (Util.isFastDoubleClick()) {
            Log.e(TAG, "fastDoubleClick");
            onSubscribeResult(0, "fast click", null);
            return;
        }
        if (isPaying) {
            Log.e(TAG, "previous payment is still in progress");
            return;
        }
        markPayStart(payConfig, purchaseTO);

        FennemexUser fennemexUser = UserPluginManager.getInstance().getUser(activity);
        if (fennemexUser == null) {
            // 1.未登录
            onSubscribeResult(0, StringResUtil.get("need_login"), null);
            return;
        }

        if (fennemexUser.getUserId() != null && !TextUtils.equals(fennemexUser.getUserId(), payConfig.getUserId())) {
            // 2. userId不合法
            onSubscribeResult(0, "illegal userId", null);
            return;
        }

        if (notImpl()) {
            onSubscribeResult(0, "not impl", null);
            return;
        }
        IPay pay = null;
        for (IPay impl : payImpl) {
            if (impl.getPayChannelId() == 1) {
                pay = impl;
                break;
            }
        }
        if (!(pay instanceof ISubscribe)) {
            onSubscribeResult(0, "google pay not impl", null);
        } else {
            // Subscriptions skip the channel picker: a fixed channel with id 1, mode 1 and the
            // name google is used for the order request.
            PChannel pChannel = new PChannel();
            pChannel.setId(1);
            pChannel.setMode(1);
            pChannel.setName("google");
            doGetOrderRequestForSubscribe(activity, payConfig, pChannel);
        }
    }
}
