/*
 * Runs the payment screen for one order. It loads the order's pay info by order id, lists the
 * payment channels, counts down to the pay deadline, and passes payment to the JDPay SDK (channel
 * 1), the WeChat SDK (channel 2) or a card dialog (channel 13). Most network callbacks parse the
 * reply into a PayStatusBean and post a numbered message to uiHandler, and the handler's switch
 * sets every screen state. Message 0 stores the loaded order in payStatus, and later pay, query
 * and poll requests reuse it, so they do nothing useful until it arrives. Results come back
 * through onActivityResult for channel 1, through onNewIntent with a wxResult extra for channel 2,
 * or through polling for channel 13. When launched with isFromH5, success, failure and back each
 * finish the screen with result code 11112 and isSuccess 0, 1 or 2.
 */
package com.taldelor.sevenfresh.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.http.group.HttpError;
import com.jd.http.group.HttpGroup;
import com.jd.http.group.HttpResult;
import com.jd.http.group.HudToast;
import com.jd.http.group.LoginHelper;
import com.jd.http.group.ParamBuilder;
import com.jd.imageutil.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talrinor.payment.quanotor.JDPay;
import com.talrinor.payment.quanotor.counter.entity.AccessParam;
import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.adapter.PaymentModeAdapter;
import com.taldelor.sevenfresh.base.BaseActivity;
import com.taldelor.sevenfresh.bean.PayOrderShareBean;
import com.taldelor.sevenfresh.bean.PayStatusBean;
import com.taldelor.sevenfresh.bean.PaymentModeBean;
import com.taldelor.sevenfresh.popup.SharePopup;
import com.taldelor.sevenfresh.pay.PayRequests;
import com.taldelor.sevenfresh.settlement.NewOrderSettlementActivity;
import com.taldelor.sevenfresh.widget.CountDownHelper;
import com.taldelor.sevenfresh.widget.UnitUtils;
import com.taldelor.sevenfresh.widget.dialog.PayResultDialog;
import com.taldelor.sevenfresh.util.DeviceUtils;

import java.util.List;

import net.grandcentrix.tray.core.ItemNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付方式页面
 */

public class PaymentActivity extends BaseActivity {

	/**
	 * findViews must run before initData and bindListeners, because both use the view fields. Any
	 * message initData posts is queued on the looper and handled after onCreate returns.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_payment_layout );
		pageId = "0021";
		findViews();
		initData( savedInstanceState );
		bindListeners();
	}

	/**
	 * Formatted amount, empty until message 0 fills it. The list click handler only rewrites the
	 * pay button label once this is non-empty.
	 */
	private String payAmountText = "";
	/**
	 * Entry source. 2 or 3 go straight to the success screen without loading the order, and 1
	 * makes goBack open the order list first. It is 0 when no extra is given.
	 */
	private int from;
	/**
	 * It is 0 when the extra is missing, and initData treats any value of 0 or less as a failure
	 * and closes the screen.
	 */
	private long orderId;
	/**
	 * Read only on the from 2/3 success path, where payStatus is null. The amount line appears
	 * only when this is at least 0.001.
	 */
	private double payBalance;
	private String payBalanceText;
	/**
	 * Null until message 0 assigns it. requestPayOrder, queryPayResult and getCardPayTip each
	 * check for null and do nothing without it.
	 */
	private PayStatusBean payStatus = null;
	/**
	 * Set when the pay end time is under 1000 ms or the countdown reaches zero. onClick then
	 * ignores the pay button. Nothing shown resets it.
	 */
	private boolean payExpired = false;
	/**
	 * Cleared only when the countdown finishes. It stops a tap on channel 13 in the list from
	 * opening the card dialog.
	 */
	private boolean canPay = true;
	/**
	 * Decides which order tab the view-order button opens.
	 */
	private boolean paySuccess = false;
	/**
	 * True only when the stored param jdpayfold equals 1. It is passed to the adapter when the
	 * list is built.
	 */
	private boolean jdPayFolded;
	/**
	 * Set in onDestroy so the handler drops any message that still arrives.
	 */
	private boolean destroyed;

	/**
	 * The keys must match those read in initData and onRestoreInstanceState. payStatus is not
	 * saved, so a recreated screen loads the order again through initPay.
	 */
	@Override
	protected void onSaveInstanceState( Bundle outState )
	{
		super.onSaveInstanceState( outState );
		outState.putInt( "from", from );
		outState.putLong( "orderid", orderId );
		outState.putDouble( "paybal", payBalance );
		outState.putString( "paybalString", payBalanceText );
	}

	@Override
	protected void onRestoreInstanceState( Bundle savedInstanceState )
	{
		// onRestoreInstanceState runs after onCreate, so it sets the same values initData has
		// already read from this bundle.
		super.onRestoreInstanceState( savedInstanceState );
		if ( savedInstanceState != null )
		{
			from = savedInstanceState.getInt( "from", 0 );
			orderId = savedInstanceState.getLong( "orderid", 0 );
			payBalance = savedInstanceState.getDouble( "paybal", 0 );
			payBalanceText = savedInstanceState.getString( "paybalString" );
		}
	}

	private RelativeLayout rootLayout;
	private LinearLayout waitingLayout;
	private TextView amountText;
	private ListView paymentModeList;
	private LinearLayout payResultLayout;
	private ImageView payResultIcon;
	private TextView payResultTitle;
	private TextView amountWithModeText;
	private View dividerView;
	private TextView payMessageText;
	private TextView viewOrderButton;
	private TextView backHomeButton;
	private View emptyView;
	private ScrollView contentScroll;
	private Button payButton;
	private TextView timerText;
	private ImageView shareCouponIcon;

	/**
	 * Row holding the view-order and back-home buttons. Its top margin is set to 15 dp on success
	 * and 30 dp on failure.
	 */
	private View orderOpLayout;

	private PayOrderShareBean shareInfo;
	private SharePopup shareCouponDialog;

	private void findViews()
	{
		rootLayout= ( RelativeLayout ) findViewById( R.id.rl_content );
		waitingLayout = ( LinearLayout ) findViewById( R.id.ll_waiting_for_pay );
		amountText = ( TextView ) findViewById( R.id.tv_payment_amount );
		paymentModeList = ( ListView ) findViewById( R.id.lv_payment_mode );

		payResultLayout = ( LinearLayout ) findViewById( R.id.ll_pay_result );
		payResultIcon = ( ImageView ) findViewById( R.id.iv_pay_result_icon );
		payResultTitle = ( TextView ) findViewById( R.id.tv_pay_result_title );
		amountWithModeText = ( TextView ) findViewById( R.id.tv_payment_amount_with_mode );
		dividerView = findViewById( R.id.divider_above_msg );
		payMessageText = ( TextView ) findViewById( R.id.tv_payment_msg );
		viewOrderButton = ( TextView ) findViewById( R.id.tv_view_order_detail );
		backHomeButton = ( TextView ) findViewById( R.id.tv_back_to_home );

		emptyView = findViewById( R.id.empty_view );
		contentScroll = ( ScrollView ) findViewById( R.id.sv_content );
		payButton = ( Button ) findViewById( R.id.btn_pay );

		orderOpLayout = findViewById( R.id.ll_order_op );
		timerText = ( TextView ) findViewById( R.id.tv_timer );
		// The timer's minimum width is measured from a wide sample of its text so that the label
		// does not change width as the digits tick. The +1 makes up for truncating the float, for
		// example 120.6 becomes 121.
		float needWidth = timerText.getPaint().measureText("剩余时间 88:88");
		timerText.setMinWidth(( int ) needWidth + 1);

		shareCouponIcon = ( ImageView ) findViewById( R.id.iv_share_coupon_icon );
	}

	private PaymentModeAdapter paymentModeAdapter;

	private void initData( Bundle savedInstanceState )
	{

		setTitleRes( R.string.fresh_payment );

		// A fresh launch reads the intent extras, and a recreation reads the saved bundle. Missing
		// numbers default to 0 and a missing text gives null.
		if ( savedInstanceState == null )
		{
			Intent intent = getIntent();
			orderId = intent.getLongExtra( "orderid", 0 );
			from = intent.getIntExtra( "from", 0 );
			payBalance = intent.getDoubleExtra( "paybal", 0 );
			payBalanceText = intent.getStringExtra( "paybalString" );
		} else
		{
			orderId = savedInstanceState.getLong( "orderid", 0 );
			from = savedInstanceState.getInt( "from", 0 );
			payBalance = savedInstanceState.getDouble( "paybal", 0 );
			payBalanceText = savedInstanceState.getString( "paybalString" );
		}
		Log.i( simpleName, "orderid" + orderId );
		// If the lookup throws, jdPayFolded keeps its default of false.
		try {
			jdPayFolded = ParamBuilder.getInt( "jdpayfold", 0 ) == 1;
		} catch (ItemNotFoundException e) {
			e.printStackTrace();
		}

		// For from 2 or 3 the order is not loaded. Message 100 is posted with payStatus still
		// null, so the success screen takes its payBalance branch and hides the message text.
		if ( from == 2 || from ==3 )
		{
			Message msg = new Message();
			msg.what = 100;
			msg.obj = payStatus;
			uiHandler.sendMessage( msg );
			paySuccess = true;
		} else
		{
			if ( orderId > 0 )
			{
				// Builds a minimal request bean holding the order id as a string and the user pin.
				// OrderInfoCallback turns the reply into message 0, 100, 101 or 104.
				PayStatusBean payStatusBean = new PayStatusBean();
				PayStatusBean.PayOrderInfoBean payOrderInfoBean = new PayStatusBean.PayOrderInfoBean();
				payStatusBean.setPayOrderInfo( payOrderInfoBean );
				payOrderInfoBean.setOrder_id( String.valueOf( orderId ) );
				payOrderInfoBean.setUser_pin(LoginHelper.getHelper().getPin());

				PayRequests.initPay( this, payStatusBean, new OrderInfoCallback() );
			} else
			{
				// Reached when orderId is 0 or negative. The screen closes through goBack, so an
				// H5 caller still gets isSuccess 2.
				HudToast.showToast( "获取订单id失败，请稍后重试" );
				goBack();
			}
		}
	}

	private void bindListeners()
	{
		payButton.setOnClickListener( this );

		paymentModeList.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				// While the adapter shows "more", its last row is the expand row, whichever
				// channel it holds. Tapping it unfolds the list instead of selecting a channel.
				boolean moreRow = paymentModeAdapter.isShowMore() && position == paymentModeAdapter.getCount() - 1;
				// Channels that cannot be used ignore taps, except for the expand row.
				if ( paymentModeAdapter.getPaymentMode( position ).isCanUse() || moreRow )
				{
					if ( moreRow )
					{
						paymentModeAdapter.setShowMore( false );
					} else
					{
						paymentModeAdapter.setSelectedPosition( position );
						if ( !TextUtils.isEmpty( payAmountText ) )
						{
							// The label reads as the channel name followed by the formatted
							// amount. It is set only after message 0 has filled payAmountText.
							payButton.setText( paymentModeAdapter.getPaymentMode( position ).getName() + " " + getString( R.string.fresh_RMB_format, payAmountText ) );
						}
						PaymentModeBean mode = paymentModeAdapter.getPaymentMode( position );
						// Choosing channel 13 opens the card dialog at once, unless the countdown
						// has already finished.
						if ( mode != null && mode.getChannel() == 13 && canPay )
						{
							showPayDialog();
						}
					}
				}
			}
		} );

		viewOrderButton.setOnClickListener( this );
		backHomeButton.setOnClickListener( this );

		shareCouponIcon.setOnClickListener( this );
	}

	@Override
	public void onClick( View v )
	{
		// super.onClick runs first so the base activity can handle its own views before this
		// switch.
		super.onClick( v );
		switch ( v.getId() )
		{
		case R.id.tv_view_order_detail:
			// A paid screen opens tab 0 when from is 2 or 3 and tab 2 otherwise. An unpaid screen
			// opens tab 1. The screen finishes in every case.
			if ( paySuccess )
			{
				if ( from == 2 || from == 3)
				{
					OrderActivity.start( this, 0 );
				} else
				{
					OrderActivity.start( this, 2 );
				}
			} else
			{
				OrderActivity.start( this, 1 );
			}
			finish();
			break;
		case R.id.tv_back_to_home:
			setAppState( 0 );
			break;
		case R.id.btn_pay:
			// Once expired, the button does nothing. Channel 13 opens the card dialog instead of
			// creating a pay order. The other channels request a pay order, whose reply comes back
			// as message 102 or 103.
			if ( !payExpired )
			{
				if ( paymentModeAdapter.getPaymentMode( paymentModeAdapter.getSelectedPosition() ).getChannel() == 13 )
				{
					showPayDialog();
				} else
				{
					requestPayOrder();
				}
			}
			break;
		case R.id.iv_share_coupon_icon:
			// shareInfo is set only by message 107, so taps before it arrives are ignored.
			if ( shareInfo != null )
			{
				SharePopup.shareOrder( this, shareInfo );
			}
			break;
		}
	}

	/**
	 * Writes the selected channel and the pin into the shared payStatus before the request. The
	 * success screen later reads this pay_channel to choose its label, and PayResultCallback
	 * handles the reply.
	 */
	private void requestPayOrder()
	{
		if ( payStatus != null )
		{
			int channel = paymentModeAdapter.getPaymentMode( paymentModeAdapter.getSelectedPosition() ).getChannel();
			payStatus.getPayOrderInfo().setPay_channel( channel );
			payStatus.getPayOrderInfo().setUser_pin( LoginHelper.getHelper().getPin() );

			PayRequests.pay( this, payStatus, new PayResultCallback() );
		}
	}

	/**
	 * Runs on message 105. It sends the same channel and pin as requestPayOrder, but calls
	 * payAgain, whose reply PayPollCallback turns into dialog states.
	 */
	private void queryPayResult()
	{
		if ( payStatus != null )
		{
			int channel = paymentModeAdapter.getPaymentMode( paymentModeAdapter.getSelectedPosition() ).getChannel();
			payStatus.getPayOrderInfo().setPay_channel( channel );
			payStatus.getPayOrderInfo().setUser_pin( LoginHelper.getHelper().getPin() );
			PayRequests.payAgain(this, payStatus, new PayPollCallback() );
		}
	}

	/**
	 * Created on the first WeChat payment and reused afterwards.
	 */
	private IWXAPI wxApi;

	/**
	 * Reached when a poll reports status 4. The dialog shows success, and two seconds later
	 * message 100 switches to the success screen. Without a dialog nothing happens.
	 */
	private void onPayWaiting()
	{
		if ( payChannelDialog != null )
		{
			payChannelDialog.showSuccess();
			uiHandler.sendEmptyMessageDelayed( 100, 2000 );
		}
	}

	/**
	 * Reached when a poll reports status 5. It calls showFailure on the dialog and does not
	 * dismiss it.
	 */
	private void hidePayDialog()
	{
		if ( payChannelDialog != null )
		{
			payChannelDialog.showFailure();
		}
	}

	/**
	 * Replaced on every showPayDialog and dismissed by message 100.
	 */
	PayResultDialog payChannelDialog;

	private void showPayDialog()
	{
		// The dialog receives uiHandler, so it can post messages back into the same switch.
		payChannelDialog = new PayResultDialog( this, uiHandler, payStatus, getCardPayTip() );
		payChannelDialog.show();
	}

	/**
	 * Returns the tip of the first pay channel whose channel string equals 13. It returns an empty
	 * string when the order is not loaded or no channel matches. For channels "1" and then "13"
	 * with tip T, the result is T.
	 */
	private String getCardPayTip()
	{
		String tip = "";
		if ( payStatus != null )
		{
			PayStatusBean.PayOrderInfoBean payOrderInfoBean = payStatus.getPayOrderInfo();
			if ( payOrderInfoBean != null )
			{
				List<PayStatusBean.PayOrderInfoBean.PayChannelsBean> payChannelsBeans = payOrderInfoBean.getPayChannels();
				if ( payChannelsBeans != null && payChannelsBeans.size() > 0 )
				{
					for ( int i = 0; i < payChannelsBeans.size(); i++ )
					{
						PayStatusBean.PayOrderInfoBean.PayChannelsBean payChannelsBean = payChannelsBeans.get( i );
						if ( "13".equals( payChannelsBean.getChannel() ) )
						{
							tip = payChannelsBean.getTip();
							break;
						}
					}
				}
			}
		}
		return tip;
	}

	private void startPay( PayStatusBean payStatusBean )
	{
		// Copies the flow id from the pay-order reply into the shared payStatus, so that later
		// result queries and polls send it.
		if ( payStatus != null )
		{
			payStatus.getPayOrderInfo().setFlow_id( payStatusBean.getPayOrderInfo().getFlow_id() );
		}
		// The channel is read again from the current list selection. If the selection changed
		// after the pay order was requested, the new channel is the one used.
		if ( paymentModeAdapter.getPaymentMode( paymentModeAdapter.getSelectedPosition() ).getChannel() == 1 )
		{
			// JDPay receives the merchant, order id and sign data from the reply, the A2 session
			// key, and the fixed source and mode. Its result returns through onActivityResult with
			// JDPay.RESULT_CODE.
			AccessParam param = new AccessParam();
			param.setMerchant( payStatusBean.getPayOrderInfo().getMerchant() );
			param.setOrderId( payStatusBean.getPayOrderInfo().getOrderId() );
			param.setSessionKey( LoginHelper.getHelper().getA2() );
			param.setSource( "5" );
			param.setSignData( payStatusBean.getPayOrderInfo().getSignData() );
			param.setMode( "Native" );
			JDPay.access( this, param );
		} else if ( paymentModeAdapter.getPaymentMode( paymentModeAdapter.getSelectedPosition() ).getChannel() == 2 )
		{
			// The API is created and registered once. Each later WeChat payment reuses it.
			if ( wxApi == null )
			{
				wxApi = WXAPIFactory.createWXAPI( this, "YOUR_WECHAT_APP_ID", true );
				wxApi.registerApp( "YOUR_WECHAT_APP_ID" );
			}
			if ( wxApi != null && wxApi.isWXAppInstalled() )
			{
				// Every signing field comes unchanged from the pay-order reply. The outcome
				// returns as a wxResult extra that onNewIntent handles.
				PayReq req = new PayReq();
				req.appId = "YOUR_WECHAT_APP_ID";
				req.partnerId = payStatusBean.getPayOrderInfo().getPartnerid();
				req.prepayId = payStatusBean.getPayOrderInfo().getPrepayid();
				req.packageValue = payStatusBean.getPayOrderInfo().getWxPackage();
				req.nonceStr = payStatusBean.getPayOrderInfo().getNoncestr();
				req.timeStamp = payStatusBean.getPayOrderInfo().getTimestamp();
				req.sign = payStatusBean.getPayOrderInfo().getSign();
				wxApi.sendReq( req );
			} else
			{
				HudToast.showToast( "请安装微信客户端后，进行支付" );
			}
		} else if ( paymentModeAdapter.getPaymentMode( paymentModeAdapter.getSelectedPosition() ).getChannel() == 13 )
		{
			// Channel 13 has no external SDK and polls the pay order instead. Any other channel
			// value does nothing here.
			PayRequests.payAgain( this, payStatus, new PayPollCallback() );
		}
	}

	/**
	 * The handler is created during field initialisation on the main thread. Its messages are
	 * therefore handled on the main looper, which lets it touch views.
	 */
	private Handler uiHandler = new Handler()
	{

		@Override
		public void handleMessage( Message msg )
		{

			super.handleMessage( msg );
			// Drops messages that arrive after onDestroy, for example ones posted by a network
			// callback that finishes late.
			if ( destroyed )
			{
				return ;
			}
			PayStatusBean payStatusBean = null;
			// obj may be null or a PayOrderShareBean, as in message 107. In those cases
			// payStatusBean stays null.
			if ( msg.obj instanceof  PayStatusBean )
			{
				payStatusBean = ( PayStatusBean ) msg.obj;
			}

			switch ( msg.what )
			{
			case 0:
			{
				// order info loaded: show amount, payment modes and countdown
				payStatus = payStatusBean;
				// This line needs a non-null bean with pay info. OrderInfoCallback posts message 0
				// only after checking both.
				payAmountText = NewOrderSettlementActivity.formatPrice( payStatus.getPayOrderInfo().getPay_bal() );
				amountText.setText( getString( R.string.fresh_RMB_format, payAmountText ) );
				// A new adapter is built on every load, so the selection resets to the adapter's
				// default.
				paymentModeAdapter = new PaymentModeAdapter( PaymentActivity.this, payStatusBean.getPayOrderInfo(), jdPayFolded );
				paymentModeList.setAdapter( paymentModeAdapter );
				payButton.setText( paymentModeAdapter.getPaymentMode( paymentModeAdapter.getSelectedPosition() ).getName() + " " + getString( R.string.fresh_RMB_format, payAmountText ) );
				// The end time is used as remaining milliseconds, because the countdown counts
				// down from it. Under 1000 ms means less than one tick, so the button is greyed at
				// once. For example, 500 greys the button, and the 500 ms timer then finishes and
				// shows 00:00.
				if ( payStatusBean.getPayOrderInfo().getOrderPayEndTime() < 1000 )
				{
					payExpired = true;
					payButton.setBackgroundColor( getResources().getColor( R.color.button_gray_disable ) );
					payButton.setTextColor( getResources().getColor( R.color.font_gray_disable_button_text ) );
				}
				startCountDown( payStatusBean.getPayOrderInfo().getOrderPayEndTime() );
				contentScroll.setVisibility( View.VISIBLE );
				emptyView.setVisibility( View.GONE );
				payButton.setVisibility( View.VISIBLE );
				break;
			}
			case 100:
				// payment succeeded
				if ( payChannelDialog != null )
				{
					payChannelDialog.dismiss();
				}
				// An H5 caller gets isSuccess 0 and the screen closes without drawing the success
				// view.
				if ( getIntent() != null && getIntent().getBooleanExtra("isFromH5",false) ){
					Intent intent = new Intent();
					intent.putExtra("isSuccess" , 0);
					setResult(11112,intent);
					finish();

				} else {

					// Fetches share info for the paid order. ShareInfoCallback posts message 107
					// only when sharing is on.
					PayRequests.shareOrderText( PaymentActivity.this, payStatus, new ShareInfoCallback() );
					paySuccess = true;
					waitingLayout.setVisibility( View.GONE );
					payResultLayout.setVisibility( View.VISIBLE );
					payResultIcon.setBackgroundResource( R.drawable.ic_pay_success );
					payResultTitle.setText( getString( R.string.fresh_pay_success ) );
					amountWithModeText.setVisibility( View.VISIBLE );
					contentScroll.setVisibility( View.VISIBLE );
					dividerView.setVisibility( View.VISIBLE );
					if ( payStatus != null && payStatus.getPayOrderInfo() != null )
					{
						SpannableStringBuilder builder = new SpannableStringBuilder();
						// The label comes from the pay_channel that requestPayOrder stored. 2, 13
						// and 1 have their own labels, and any other value, including an unset
						// one, uses the entrust label.
						if ( payStatus.getPayOrderInfo().getPay_channel() == 2 )
						{
							builder.append( getString( R.string.fresh_wechat_pay ) ).append( ": " );
						} else if ( payStatus.getPayOrderInfo().getPay_channel() == 13 )
						{
							builder.append( getString( R.string.user_card_pay ) ).append( ": " );
						} else if ( payStatus.getPayOrderInfo().getPay_channel() == 1 )
						{
							builder.append( getString( R.string.fresh_jd_payment ) ).append( ": " );
						}else {
							builder.append( getString( R.string.fresh_wx_entrust_payment ) ).append( ": " );
						}
						// The start offset limits the green bold spans to the amount, leaving the
						// channel label plain.
						int start = builder.length();
						builder.append( getString( R.string.fresh_RMB_format, NewOrderSettlementActivity.formatPrice( payStatus.getPayOrderInfo().getPay_bal() ) ) );
						builder.setSpan( new ForegroundColorSpan( getResources().getColor( R.color.bg_green ) ), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
						builder.setSpan( new StyleSpan( android.graphics.Typeface.BOLD ), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );

						amountWithModeText.setText( builder );
					} else if ( from == 2 || from == 3)
					{
						// Treats the balance as non-zero from 0.001 upward. For example, 0.0 hides
						// the line and 12.5 shows it.
						if ( payBalance >= 0.001 )
						{
							SpannableStringBuilder builder = new SpannableStringBuilder();
							builder.append( getString( R.string.fresh_wx_entrust_payment ) ).append( ": " );
							int start = builder.length();
							builder.append( getString( R.string.fresh_RMB_format, NewOrderSettlementActivity.formatPrice( payBalance ) ) );
							builder.setSpan( new ForegroundColorSpan( getResources().getColor( R.color.bg_green ) ), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
							builder.setSpan( new StyleSpan( android.graphics.Typeface.BOLD ), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
							amountWithModeText.setText( builder );
							amountWithModeText.setVisibility( View.VISIBLE );
						}else {
							amountWithModeText.setVisibility( View.GONE );
						}
	
					}else {
						amountWithModeText.setVisibility( View.GONE );
					}

					// The server message exists only when this success came from a status reply.
					// It is null for the from 2/3 path and for the delayed message from
					// onPayWaiting.
					if ( payStatusBean != null && !TextUtils.isEmpty( payStatusBean.getMsg() ) )
					{
						payMessageText.setVisibility( View.VISIBLE );
						payMessageText.setText( payStatusBean.getMsg() );
					} else
					{
						payMessageText.setVisibility( View.GONE );
					}

					viewOrderButton.setVisibility( View.VISIBLE );
					backHomeButton.setVisibility( View.VISIBLE );
					payButton.setVisibility( View.GONE );

					// The cast requires orderOpLayout to sit inside a LinearLayout. Any other
					// parent would throw ClassCastException.
					LinearLayout.LayoutParams lp = ( LinearLayout.LayoutParams ) orderOpLayout.getLayoutParams();
					lp.setMargins( 0 , DeviceUtils.dpToPx( PaymentActivity.this, 15.0F ), 0, 0 );
					orderOpLayout.setLayoutParams( lp );
				}
				break;
			case 105:
				queryPayResult();
				break;
			case 101:
				// payment failed
				if ( getIntent() != null && getIntent().getBooleanExtra("isFromH5",false) ){
					Intent intent = new Intent();
					intent.putExtra("isSuccess" , 1);
					setResult(11112,intent);
					finish();
				} else {
					shareCouponIcon.setVisibility( View.GONE );
					waitingLayout.setVisibility( View.GONE );
					payResultLayout.setVisibility( View.VISIBLE );
					payResultIcon.setBackgroundResource( R.drawable.ic_pay_fail );
					payResultTitle.setText( getString( R.string.fresh_pay_fail ) );
					amountWithModeText.setVisibility( View.GONE );
					dividerView.setVisibility( View.GONE );
					// When there is no bean, the message text keeps whatever it showed before.
					if ( payStatusBean != null )
					{
						payMessageText.setText( payStatusBean.getMsg() );
					}
					viewOrderButton.setVisibility( View.VISIBLE );
					// After a failure only the view-order button stays, and its row gets the
					// larger 30 dp top margin.
					backHomeButton.setVisibility( View.GONE );
					payButton.setVisibility( View.GONE );
					LinearLayout.LayoutParams lp = ( LinearLayout.LayoutParams ) orderOpLayout.getLayoutParams();
					lp.setMargins( 0, DeviceUtils.dpToPx( PaymentActivity.this, 30.0F ), 0, 0 );
					orderOpLayout.setLayoutParams( lp );
					contentScroll.setVisibility( View.VISIBLE );
				}
				break;
			case 102:
				// pay order created, hand over to the selected channel
				startPay( payStatusBean );
				break;
			case 103:
				// pay order could not be created
				if ( payStatusBean != null && payStatusBean.getPayOrderInfo() != null && payStatusBean.getPayOrderInfo().getErrorMsg() != null )
				{
					HudToast.showToast( payStatusBean.getPayOrderInfo().getErrorMsg() );
				} else if ( payStatusBean != null && payStatusBean.getMsg() != null )
				{
					HudToast.showToast( payStatusBean.getMsg() );
				} else
				{
					HudToast.showToast( "错误" );
				}
				// The content and pay button are shown again so the user can retry with another
				// channel.
				contentScroll.setVisibility( View.VISIBLE );
				emptyView.setVisibility( View.GONE );
				payButton.setVisibility( View.VISIBLE );
				break;
			case 104:
				// request failed, show the empty view
				contentScroll.setVisibility( View.GONE );
				emptyView.setVisibility( View.VISIBLE );
				payButton.setVisibility( View.GONE );
				break;
			case 107:
				// share info received, load the gift packet image
				shareCouponIcon.setVisibility( View.VISIBLE );
				// ShareInfoCallback has already checked that the bean and its orderShare are
				// non-null before posting.
				PayOrderShareBean shareBean = ( PayOrderShareBean ) msg.obj;
				// Any popup still showing is dismissed before being replaced, so two are never
				// open at once.
				if ( shareCouponDialog != null && shareCouponDialog.isShowing() )
				{
					shareCouponDialog.dismiss();
				}
				shareInfo = shareBean;
				// The popup is built only when the gift packet image URL is non-empty. The share
				// icon above is shown either way.
				if ( shareInfo != null && !TextUtils.isEmpty( shareInfo.getOrderShare().getPayGiftPackets() ) )
				{
					shareCouponDialog = new SharePopup( PaymentActivity.this, shareInfo );
					// Both outcomes post message 108, so the popup appears with either the loaded
					// image or the default package icon.
					ImageLoader.loadBitmap( PaymentActivity.this, shareBean.getOrderShare().getPayGiftPackets(), new ImageLoader.Callback2()
					{
						@Override
						public void onSuccess( Bitmap bitmap )
						{
							shareCouponDialog.getCouponImage().setImageDrawable( new BitmapDrawable( bitmap ) );
							uiHandler.obtainMessage( 108 ).sendToTarget();
						}

						@Override
						public void onFailure()
						{
							shareCouponDialog.getCouponImage().setImageDrawable( getResources().getDrawable( R.drawable.default_package_icon ) );
							uiHandler.obtainMessage( 108 ).sendToTarget();
						}
					} );
				}
				break;
			case 108:
				// show the share popup
				if ( ! destroyed && !isFinishing() )
				{
					shareCouponDialog.showAtLocation( (View) findViewById( R.id.rootview ), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0 );
				}
				break;
			}
		}
	};

	/**
	 * Every overload sets NEW_TASK and CLEAR_TOP. When a running instance receives the intent
	 * through onNewIntent, only a wxResult extra has an effect there.
	 */
	public static void startPayment( Activity activity, long orderId )
	{
		Intent intent = new Intent( activity, PaymentActivity.class );
		intent.putExtra( "orderid", orderId );
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		activity.startActivity( intent );
	}

	/**
	 * Used to return a WeChat result. onNewIntent treats any wxResult other than -1000 as a signal
	 * to query the server.
	 */
	public static void startPayment( Activity activity, long orderId, int wxResult )
	{
		Intent intent = new Intent( activity, PaymentActivity.class );
		intent.putExtra( "orderid", orderId );
		intent.putExtra( "wxResult", wxResult );
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		activity.startActivity( intent );
	}

	public static void startPayment( Activity activity, int from, long orderId )
	{
		Intent intent = new Intent( activity, PaymentActivity.class );
		intent.putExtra( "orderid", orderId );
		intent.putExtra( "from", from );
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		activity.startActivity( intent );
	}

	/**
	 * The balance is read back as payBalance and shown on the from 2/3 success screen.
	 */
	public static void startPayment( Activity activity, int from, long orderId, double balance )
	{
		Intent intent = new Intent( activity, PaymentActivity.class );
		intent.putExtra( "orderid", orderId );
		intent.putExtra( "from", from );
		intent.putExtra( "paybal", balance );
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
		activity.startActivity( intent );
	}

	private CountDownHelper countDownTimer;

	/**
	 * A time of 0 or less starts no timer. An existing timer is cancelled first so that two timers
	 * never update the same label.
	 */
	private void startCountDown( long payEndTime )
	{
		if ( payEndTime > 0 )
		{
			if ( countDownTimer != null )
			{
				countDownTimer.cancel();
				countDownTimer = null;
			}
			countDownTimer = new CountDownHelper( payEndTime, 1000 )
			{
				@Override
				public void onTick( long millisUntilFinished )
				{
					updateCountDown( millisUntilFinished );
				}

				@Override
				public void onFinish()
				{
					// On finish, the card dialog's pay button is disabled, the timer shows 00:00,
					// the pay button is greyed, and list taps on channel 13 stop opening the
					// dialog.
					if ( payChannelDialog != null )
					{
						payChannelDialog.disablePayButton();
					}
					updateCountDown( 0 );
					canPay = false;
				}
			};
			countDownTimer.start();
		}
	}

	private void updateCountDown( long millisUntilFinished )
	{
		String text = "剩余时间 00:00";
		if ( millisUntilFinished > 0 )
		{
			// The first field is whole minutes within the hour and the second is seconds within
			// the minute. For example, 754000 ms gives 12 and 34, shown as 12:34. Whole hours are
			// dropped, so 3661000 ms shows 01:01.
			int hour = ( int ) ( millisUntilFinished % ( 1000 * 60 * 60 ) / ( 1000 * 60 ) );
			int minutes = ( int ) ( millisUntilFinished % ( 1000 * 60 ) / ( 1000 ) );

			text = "剩余时间 " + UnitUtils.formatTwoDigitsLong( hour ) + ":" + UnitUtils.formatTwoDigitsLong( minutes );
		} else
		{
			// Reaching zero also marks the order expired and greys the pay button, the same as a
			// short end time in message 0.
			payExpired = true;
			payButton.setBackgroundColor( getResources().getColor( R.color.button_gray_disable ) );
			payButton.setTextColor( getResources().getColor( R.color.font_gray_disable_button_text ) );
		}
		timerText.setText( text );
	}

	@Override
	public void onBackPressed()
	{
		// Back goes through goBack so an H5 caller still receives isSuccess 2.
		goBack();
	}

	@Override
	protected void onNewIntent( Intent intent )
	{
		super.onNewIntent( intent );
		// -1000 stands for no wxResult extra. Any other value, success or not, asks the server for
		// the real status through PayStatusCallback.
		if ( intent.getIntExtra( "wxResult", -1000 ) != -1000 )
		{
			PayRequests.queryPayResult( this, payStatus, new PayStatusCallback() );
		}
	}

	@Override
	public void goBack()
	{
		// A from value of 1 opens order tab 0 before this screen finishes.
		if ( from == 1 )
		{
			OrderActivity.start( this, 0 );
		}
		if ( getIntent()!=null && getIntent().getBooleanExtra("isFromH5",false) )
		{
			Intent intent = new Intent();
			intent.putExtra( "isSuccess", 2 );
			setResult( 11112, intent );
		}
		finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		destroyed = true;
		if ( shareCouponDialog != null && shareCouponDialog.isShowing() )
		{
			shareCouponDialog.dismiss();
		}
		if ( uiHandler != null )
		{
			// Removes every pending message, including the delayed 100 from onPayWaiting, so
			// nothing runs after destroy.
			uiHandler.removeCallbacksAndMessages( null );
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// Results with any code other than JDPay.RESULT_CODE are ignored. Only a null intent shows
		// a toast.
		if ( data != null )
		{
			// JDPay.RESULT_CODE carries the JD Pay result. The server is queried with the field
			// payStatus regardless of what the returned JSON says. The local String named
			// payStatus below only feeds the log line.
			if ( JDPay.RESULT_CODE == resultCode )
			{
				String jdpayResult = data.getStringExtra( "jdpay_Result" );
				try
				{
					PayRequests.queryPayResult( this, payStatus, new PayStatusCallback() );
	                JSONObject jsonObject = new JSONObject(jdpayResult);
	                String payStatus = jsonObject.optString("payStatus");
	                String errorCode = jsonObject.optString("errorCode");
	                Log.i( simpleName, "payStatus:" + payStatus + " errorCode:" + errorCode );
				}catch(JSONException e){
					e.printStackTrace();
	            }
			} 
			

		} else
		{
			HudToast.showToast( "返回为NULL" );
		}
	}

	/**
	 * Handles the initial order load. A code 0 reply whose pay info reports success posts message
	 * 0. A reply with no pay info but a successful bean hides the pay button and posts message
	 * 100. Every other reply, including one that fails to parse, posts message 101, and a network
	 * error posts message 104.
	 */
	private class OrderInfoCallback implements HttpGroup.ResultCallback
	{

		@Override
		public void onResponse2( HttpResult result )
		{
			try
			{
				JSONObject jo = new JSONObject( result.getBody() );
				// A missing or JSON-null field gives null data or code -1, which skips to the
				// failure message.
				JSONObject data = jo.isNull( "data" ) ? null : jo.getJSONObject( "data" );
				int code = jo.isNull( "code" ) ? -1 : jo.getInt( "code" );
				if ( code == 0 && data != null )
				{
					Gson gson = new Gson();
					PayStatusBean payOrderInfoBean = gson.fromJson( data.toString(), new TypeToken< PayStatusBean >()
					{
					}.getType() );
					if ( payOrderInfoBean != null && payOrderInfoBean.getPayOrderInfo() != null && payOrderInfoBean.getPayOrderInfo().isSuccess() )
					{
						Message msg = new Message();
						msg.what = 0;
						msg.obj = payOrderInfoBean;
						uiHandler.sendMessage( msg );
						return;
					} else if ( payOrderInfoBean != null && payOrderInfoBean.getPayOrderInfo() == null && payOrderInfoBean.isSuccess() )
					{
						payButton.setVisibility( View.GONE );
						Message msg = new Message();
						msg.what = 100;
						msg.obj = payOrderInfoBean;
						uiHandler.sendMessage( msg );
						return;
					}
				}

			} catch ( JSONException e )
			{
				e.printStackTrace();
			}
			Message msg = new Message();
			msg.what = 101;
			uiHandler.sendMessage( msg );
		}

		@Override
		public void onError2( HttpError error )
		{
			uiHandler.obtainMessage( 104 ).sendToTarget();
		}

		@Override
		public void onComplete()
		{

		}
	}

	/**
	 * Handles the pay-order reply. A successful bean with pay info posts message 102 so startPay
	 * can hand off to the channel, and any other parsed bean posts message 103. Only a code 0
	 * reply with data posts anything.
	 */
	private class PayResultCallback implements HttpGroup.ResultCallback
	{

		@Override
		public void onResponse2( HttpResult result )
		{
			try
			{
				JSONObject jo = new JSONObject( result.getBody() );
				JSONObject data = jo.isNull( "data" ) ? null : jo.getJSONObject( "data" );
				int code = jo.isNull( "code" ) ? -1 : jo.getInt( "code" );
				if ( code == 0 && data != null )
				{
					Gson gson = new Gson();
					PayStatusBean payStatusBean = gson.fromJson( data.toString(), new TypeToken< PayStatusBean >()
					{
					}.getType() );
					if ( payStatusBean != null && payStatusBean.getPayOrderInfo() != null && payStatusBean.isSuccess() )
					{
						Message msg = new Message();
						msg.what = 102;
						msg.obj = payStatusBean;
						uiHandler.sendMessage( msg );
					} else
					{
						Message msg = new Message();
						msg.what = 103;
						msg.obj = payStatusBean;
						uiHandler.sendMessage( msg );
					}
				}

			} catch ( JSONException e )
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onError2( HttpError error )
		{
		}

		@Override
		public void onComplete()
		{

		}
	}

	/**
	 * Handles the final status query sent after an SDK returns. A successful bean posts message
	 * 100 and an unsuccessful one posts message 101, and paySuccess is set to match. A non-zero
	 * code, missing data or a parse error posts message 104.
	 */
	private class PayStatusCallback implements HttpGroup.ResultCallback
	{

		@Override
		public void onResponse2( HttpResult result )
		{
			try
			{
				JSONObject jo = new JSONObject( result.getBody() );
				JSONObject data = jo.isNull( "data" ) ? null : jo.getJSONObject( "data" );
				int code = jo.isNull( "code" ) ? -1 : jo.getInt( "code" );
				if ( code == 0 && data != null )
				{
					Gson gson = new Gson();
					PayStatusBean payStatusBean = gson.fromJson( data.toString(), new TypeToken< PayStatusBean >()
					{
					}.getType() );
					if ( payStatusBean != null && payStatusBean.isSuccess() )
					{
						Message msg = new Message();
						msg.what = 100;
						msg.obj = payStatusBean;
						uiHandler.sendMessage( msg );
						paySuccess = true;
						return;
					} else
					{
						Message msg = new Message();
						msg.what = 101;
						msg.obj = payStatusBean;
						uiHandler.sendMessage( msg );
						paySuccess = false;
						return;
					}
				}

			} catch ( JSONException e )
			{
				e.printStackTrace();
			}
			uiHandler.obtainMessage( 104 ).sendToTarget();
		}

		@Override
		public void onError2( HttpError error )
		{
			uiHandler.obtainMessage( 104 ).sendToTarget();
		}

		@Override
		public void onComplete()
		{

		}
	}

	/**
	 * Handles the channel 13 poll. Status 5 turns the dialog to failure and status 4 to success.
	 * Any other status leaves the dialog unchanged.
	 */
	private class PayPollCallback implements HttpGroup.ResultCallback
	{

		@Override
		public void onResponse2( HttpResult result )
		{
			try
			{
				JSONObject jo = new JSONObject( result.getBody() );
				JSONObject data = jo.isNull( "data" ) ? null : jo.getJSONObject( "data" );
				int code = jo.isNull( "code" ) ? -1 : jo.getInt( "code" );
				if ( code == 0 && data != null )
				{
					Gson gson = new Gson();
					PayStatusBean payStatusBean = gson.fromJson( data.toString(), new TypeToken< PayStatusBean >()
					{
					}.getType() );
					if ( payStatusBean.getPayOrderInfo() != null )
					{
						if ( payStatusBean.getPayOrderInfo().getStatus() == 5 )
						{
							hidePayDialog();
						} else if ( payStatusBean.getPayOrderInfo().getStatus() == 4 )
						{
							onPayWaiting();
						}
					}
				}

			} catch ( JSONException e )
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onError2( HttpError error )
		{
		}

		@Override
		public void onComplete()
		{

		}
	}

	/**
	 * Handles the share info reply. It posts message 107 only when the bean and its orderShare
	 * exist and sharing is on. Any exception is caught, so this reply can never affect the payment
	 * result.
	 */
	private class ShareInfoCallback implements HttpGroup.ResultCallback
	{

		@Override
		public void onResponse2( HttpResult result )
		{
			try
			{
				JSONObject jo = new JSONObject( result.getBody() );
				JSONObject data = jo.isNull( "data" ) ? null : jo.getJSONObject( "data" );
				int code = jo.isNull( "code" ) ? -1 : jo.getInt( "code" );
				if ( code == 0 && data != null )
				{
					Gson gson = new Gson();
					PayOrderShareBean shareBean = gson.fromJson( data.toString(), new TypeToken< PayOrderShareBean >()
					{
					}.getType() );
					if ( shareBean == null || shareBean.getOrderShare() == null )
					{
						return;
					}

					if ( shareBean.isShare() )
					{
						Message msg = new Message();
						msg.what = 107;
						msg.obj = shareBean;
						uiHandler.sendMessage( msg );
					}
				}
			} catch ( Exception e )
			{
				e.printStackTrace();
			}
		}

		@Override
		public void onError2( HttpError error )
		{
		}

		@Override
		public void onComplete()
		{
		}
	}

	/**
	 * Gives the base activity the root content layout as its container.
	 */
	@Override
	public ViewGroup getContainer()
	{
		return rootLayout;
	}
}
