/*
 * Feeds a list view of parking records, choosing one of three row layouts for each record from its
 * trace type and order state. getItemViewType maps a record to a view-type constant. getView
 * inflates the matching layout and fills a holder through an init method only when no recycled
 * view is given, then casts the view's tag back and calls the matching set*Data method. The static
 * mBalance wallet balance is shared by every adapter instance and is compared with each row's
 * amount due. Taps are not handled here: they are forwarded with the row position, and sometimes a
 * tag constant, to the listener set through setmListener.
 */
package com.evmetix.parking.zhangzhou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmetix.parking.zhangzhou.R;
import com.evmetix.parking.zhangzhou.entities.Trace87202013;
import com.evmetix.parking.zhangzhou.util.AppUtil;

import java.text.DecimalFormat;
import java.util.List;

public class EntryRecordAdapter extends BaseAdapter {

	/**
	 * Wallet balance as text, static so every instance and every row reads the same value; the
	 * set*Data methods parse it with Float.valueOf and show it with a 元 suffix.
	 */
	public static String mBalance = "0";
	/**
	 * These tags are passed as the second argument of orderBtnClick, so one callback can tell
	 * which button was tapped.
	 */
	public static final int LOOK_POSITION_TAG = 0;//查看车位信息的标签
	public static final int GO_TO_TAG = 1;//立即前往的标签
	public static final int CANCEL_ORDER_TAG = 2;//取消订单的标签
	public static final int CAN_NOT_PARKING_TAG = 3;//无法停车按钮的标签
	/**
	 * View-type values returned by getItemViewType; they must stay within 0 to VIEW_TYPE_COUNT -
	 * 1, here 0, 1 and 2, because the list view's recycler uses them as indices.
	 */
	public static final int ENTRY_RECORD_DEFAULT = 0;
	public static final int ENTRY_RECORD = 2;//停车记录已完成的载体
	public static final int ENTRY_RECORD_ORDER = 1;//预约记录占用一个头
	
	/**
	 * 订单状态
	 */
	public interface OrderState {
		/**
		 * Compared as strings with getOrderstate(); in getItemViewType only RESERVATION_IN,
		 * ADMISSION_IS and HAS_TIMED pick a non-default layout.
		 */
		String RESERVATION_IN = "31";//在预约中
		String CANCEL_ORDER = "32";//取消预约
		String ADMISSION_IS = "33";//已经入场
		String HAS_TIMED = "34";//预约超时已经
		String WE_HAVE_TO_LEAVE = "35";//预约离场
		String TIMEOUT_NO_ADMISSION = "36";//预约超时未入场
		
	}
	
	/**
	 * 记录的类型
	 */
	public interface TraceType {
		/**
		 * Compared with getTracetype(); a trace type other than these two makes getItemViewType
		 * throw.
		 */
		String ORDINARY_CAR = "1";//普通的在场纪录类型
		String CAR_SHARE = "3";//车位共享的纪录类型
	}
	
	/**
	 * Views shared by all three row layouts; each init*Holder method looks them up by that
	 * layout's own ids and stores the holder as the row view's tag.
	 */
	public class BaseViewHolder { 
		public ImageView parkImg;//主图标
		public TextView tvEntryRecordCarno;//车牌号
		public TextView tvEntryRecordParkName;//停车场名称
	}
	
	/**
	 * Holder for ENTRY_RECORD_DEFAULT rows, filled by initDefaultHolder and bound by
	 * setDefaultData.
	 */
	public class DefaultViewHolder extends BaseViewHolder { 
		public TextView tvEntryRecordEntryTime;
		public LinearLayout tvParkInfo;
		public TextView tvIntoTime;
		public TextView tvMoneyShould;
		public TextView chargeDetail;
		public TextView balance;
		public TextView tvTips;
	}
	
	/**
	 * Holder for ENTRY_RECORD rows (entered or overtime shared-space orders), filled by initHolder
	 * and bound by setAlreadyData.
	 */
	public class AlreadyViewHolder extends BaseViewHolder { 
		public TextView tvEntryRecordEntryTime;
		public LinearLayout tvParkInfo;
		public TextView tvIntoTime;
		public TextView tvMoneyShould;
		public TextView tvMoneyPayed;
		public TextView chargeDetail;
		public TextView overtimeTips;
		public TextView balance;
		public TextView tvTips;
        public TextView already_tips;//预约提示信息按钮
        public TextView look_btn;//查看车位信息按钮
        public TextView can_not_parking_btn;//不能停车信息按钮
        public TextView go_time;
        public TextView order_park_code;//车位编号信息 按钮
        public LinearLayout moneyDetail;
	}
	
	/**
	 * Holder for ENTRY_RECORD_ORDER rows (reservations in progress), filled by initOrderHolder and
	 * bound by setOrderData.
	 */
	public class OrderViewHolder extends BaseViewHolder {
  		public TextView parkAddress;//预约的停车场地址
  		public TextView retentionTime;//保留的时间
  		public TextView order_park_code;//预约的车位编号
  		public TextView look_btn;//查看车位信息按钮
  		public TextView go_time;//离场的时间
  		public TextView goto_btn;//立即前往按钮
  		public TextView cancel_btn;//取消订单的按钮
 	}
 	
 	
	
	/**
	 * Must equal the number of distinct values getItemViewType can return, which is three.
	 */
	private static int VIEW_TYPE_COUNT = 3;

	/**
	 * Backing list; it may be null, and then getCount reports zero rows.
	 */
	private List<Trace87202013> cars;
	private Context mcontext;
	private LayoutInflater mInflater;

	public EntryRecordAdapter(Context context, List<Trace87202013> cars) {
		this.cars = cars;
		mcontext = context;
		mInflater = LayoutInflater.from(context);
		// Two-decimal pattern, used only for the paid amount; for example 12.5 formats as 12.50.
		df = new DecimalFormat("0.00");
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must do that for the
	 * list view to refresh.
	 */
	public void setData(List<Trace87202013> cars){
		this.cars = cars;
	}

	@Override
	public int getCount() {
		return cars != null ? cars.size() : 0;
	}

	@Override
	public Trace87202013 getItem(int position) {
		return cars.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type "1" records always get the default layout. For type "3" records, state "31" gives
		// ENTRY_RECORD_ORDER, "33" or "34" gives ENTRY_RECORD, and any other state gives the
		// default; for example type "3" with state "34" returns 2.
		Trace87202013 enty = getItem(position);
        String trace_type = enty.getTracetype();
		if (TraceType.ORDINARY_CAR.equals(trace_type)) {//普通车位记录
			return ENTRY_RECORD_DEFAULT;
		}
		if (TraceType.CAR_SHARE.equals(trace_type)) {//车位共享记录
			String orderstate = enty.getOrderstate();
			//预约中则占用一个位子
			if (OrderState.RESERVATION_IN.equals(orderstate)) {
				return ENTRY_RECORD_ORDER;
			}
			//已入场的记录
			if (OrderState.ADMISSION_IS.equals(orderstate) || OrderState.HAS_TIMED.equals(orderstate)) {
				return ENTRY_RECORD;
			}
			//其他状态(取消、离场、超时未入场)使用默认布局
			return ENTRY_RECORD_DEFAULT;
		}
		// Any other trace type throws here and fails the whole list, not just the row.
		throw new RuntimeException("未知布局错误 trace_type = " + trace_type);
	}
	
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The type is computed before the null check because it picks both the layout to inflate
		// and the holder class the tag is cast to; a recycled convertView has the same type only
		// while getViewTypeCount and getItemViewType agree.
		int type = getItemViewType(position);
		if (convertView == null) {
			BaseViewHolder holder = null;
			switch (type) {
			case ENTRY_RECORD:
				holder = new AlreadyViewHolder();
				convertView = mInflater.inflate(R.layout.activity_entry_record_order_item, parent,false);
				initHolder(holder, convertView);
				break;
			case ENTRY_RECORD_ORDER:
				holder = new OrderViewHolder();
				convertView = mInflater.inflate(R.layout.entry_record_order, parent,false);
				initOrderHolder(holder, convertView);
				break;
			case ENTRY_RECORD_DEFAULT:
				holder = new DefaultViewHolder();
				convertView = mInflater.inflate(R.layout.activity_entry_record_item, parent,false);
				initDefaultHolder(holder, convertView);
				break;
			}
		}
		// Binding runs on every call, for fresh and recycled views alike, so each set*Data method
		// must write every view it relies on.
		switch (type) {
		case ENTRY_RECORD:
			AlreadyViewHolder alreadyViewHolder = (AlreadyViewHolder) convertView.getTag();
			setAlreadyData(alreadyViewHolder, position);
			break;
		case ENTRY_RECORD_ORDER:
			OrderViewHolder orderViewHolder = (OrderViewHolder) convertView.getTag();
			setOrderData(orderViewHolder, position);
			break;
		case ENTRY_RECORD_DEFAULT:
			DefaultViewHolder defaultViewHolder = (DefaultViewHolder) convertView.getTag();
			setDefaultData(defaultViewHolder, position);
			break;
		}
		// Removes any click listener from the row view itself; taps reach the listener only
		// through the views wired in the set*Data methods.
		convertView.setOnClickListener(null);
		return convertView;
	}
	
	/**
	 * 设置已完成停车记录的独立布局
	 * @param holder
	 * @param position
	 */
	private void setAlreadyData(AlreadyViewHolder holder, final int position) {
		// Fills the entered-order layout and wires the look, can't-park and fee-detail taps; here
		// chargeDetail shows the entry time, while setDefaultData puts the fee description there.
		Trace87202013 model = cars.get(position);
		String url = model.getInphoto();
		AppUtil.ImageLoader(url,holder.parkImg,1);
		
		holder.tvEntryRecordCarno.setText(model.getCar_id());//设置车牌号
		holder.tvEntryRecordParkName.setText(model.getParkname());//设置停车场名称
		holder.chargeDetail.setText(AppUtil.pareTimeToDateHistory(model.getIntime()));//设置入场时间
		
		String parkTime = model.getParktime();
        // Duration is set only when the string is non-empty and not the literal "null"; otherwise
        // the view's text is left as it was.
        if (!TextUtils.isEmpty(parkTime) && !parkTime.equals("null")) {
		   holder.tvEntryRecordEntryTime.setText(AppUtil.pareMinuteToDate(cars.get(position).getParktime()));//设置停车时长
        }
		holder.tvIntoTime.setText(model.getSeat_code());//设置车位编号
		//设置查看车位信息按钮
		holder.look_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener captures the final position of this bind, so a recycled view gets a
				// fresh listener each time that reports its current row.
				if (mListener != null) {
				     //等于0查看车位信息
					mListener.orderBtnClick(position,LOOK_POSITION_TAG);
				}
			}
		});
		
		//设置不能停车的按钮
		holder.can_not_parking_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
				     //等于3表示不能停车
					mListener.orderBtnClick(position,CAN_NOT_PARKING_TAG);
				}
			}
		});
		
		// problem_flag is parsed as an int: above zero hides the look and can't-park buttons and
		// shows the problem notice, while zero or below does the reverse. A non-numeric flag makes
		// parseInt throw NumberFormatException.
		int problemFlag = Integer.parseInt(model.getProblem_flag());
		if (problemFlag > 0) {
			//问题单状态的时候 不能停车和查看车位隐藏 有问题提示打开
			holder.look_btn.setVisibility(View.GONE);
			holder.can_not_parking_btn.setVisibility(View.GONE);
			holder.already_tips.setVisibility(View.VISIBLE);
		} else {
			//设置可以显示出来
			holder.look_btn.setVisibility(View.VISIBLE);
			holder.can_not_parking_btn.setVisibility(View.VISIBLE);
			//设置有问题提示消失
			holder.already_tips.setVisibility(View.GONE);
		}
		
		//设置离场时间
		holder.go_time.setText(AppUtil.pareTimeToDateHistory(model.getBe_outtime()));
		// If either parse throws, for example on a null or non-numeric string, both values end at
		// 0. The amount due is shown through StringBuilder.append(float), so "8" renders as 8.0元
		// and "8.5" as 8.5元.
		float shouldPay;
		float parkBalance = 0;
		try {
			shouldPay = Float.valueOf(cars.get(position).getParkamt());//应付金额
			parkBalance = Float.valueOf(mBalance);  //钱包余额
		} catch (Exception e) {
			shouldPay = 0;
		}
		//设置应付金额
		holder.tvMoneyShould.setText(new StringBuilder().append(shouldPay).append("元").toString());//设置车费
		
		//设置已缴纳费用
		String payed = "0.00";
		// The paid amount is shown only when the trade order id is non-null and not "0"; then
		// tradeamount is parsed as a double and formatted with df, so "15" becomes 15.00元.
		// Otherwise 0.00元 is shown.
		if (cars.get(position).getTradeorderid() != null && !"0".equals(cars.get(position).getTradeorderid())) {
			payed = df.format(Double.parseDouble(cars.get(position).getTradeamount()));
		}
		holder.tvMoneyPayed.setText(new StringBuilder().append(payed).append("元").toString());//设置车费
		
		//设置钱包余额
		if (TextUtils.isEmpty(mBalance) || "null".equals(mBalance)) {
			// An empty balance or the literal "null" blanks the balance text instead of showing a
			// 元 suffix.
			holder.balance.setText("");
		} else {
			holder.balance.setText(new StringBuilder().append(mBalance).append("元").toString());//设置钱包余额
		}
		
		//提示是否可以无感知支付
		if (parkBalance < shouldPay) {//钱包余额小于需付金额,则提示余额不足
			// Balance strictly below the amount due shows the low-balance text in opaque red;
			// otherwise the no-cash-pay text shows in opaque black. For example, balance 5 against
			// due 8.5 takes the red branch, and equal values take the black one.
			holder.tvTips.setText(mcontext.getString(R.string.balance_tips));
			holder.tvTips.setTextColor(0xffff0000);
		} else {
			holder.tvTips.setText(mcontext.getString(R.string.no_cash_pay_tips));
			holder.tvTips.setTextColor(0xff000000);
		}
		
		//查看费用详情
		holder.moneyDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the fee details for this row; the whole moneyDetail area is the tap
				// target.
				if (mListener != null) {
					mListener.onChargeDetailClick(position);
				}
			}
		});
		
		//返回标志是否超时 2：是 1:否
       if (model.getIsovertime().equals("2")) {
    	  //超时需要显示超时提示
    	  holder.overtimeTips.setVisibility(View.VISIBLE);
       } else if (model.getIsovertime().equals("1")) {
    	   //正常情况不显示
    	  holder.overtimeTips.setVisibility(View.GONE);
       }
		
	}
	
	/**
	 * 设置预约记录的数据
	 * @param holder
	 * @param position
	 */
	private void setOrderData(OrderViewHolder holder, final int position) {
		// Fills a reservation in progress; its three buttons each report the row position with
		// their own tag constant.
		Trace87202013 model = cars.get(position);
		String url = model.getInphoto();
		AppUtil.ImageLoader(url,holder.parkImg,1);
		holder.tvEntryRecordParkName.setText(model.getParkname());//设置预约的车位名称
		holder.tvEntryRecordCarno.setText(model.getCar_id());//设置预约的车牌号
		holder.parkAddress.setText(model.getAddress());//预约的停车场地址
		
		//离场时间
		holder.go_time.setText(AppUtil.pareTimeToDateHistory(model.getBe_outtime()));
		
		
		// The result of getTradeHour is split on ':' and its first two parts become hour and
		// minute; if it returns "18:30", the text reads 18点30分. Fewer than two parts makes ss[1]
		// throw ArrayIndexOutOfBoundsException.
		String [] ss = AppUtil.getTradeHour(model.getIn_endtime()).split(":");
		String time = new StringBuilder().append(ss[0]).append("点").append(ss[1]).append("分").toString();
		//保留的时间
        holder.retentionTime.setText("预订车位成功，车位将保留至"+time);
        holder.order_park_code.setText(model.getSeat_code());
        //查看车位信息按钮的点击
        holder.look_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.orderBtnClick(position,LOOK_POSITION_TAG);
				}
			}
		});
        
        //立即前往按钮的点击
        holder.goto_btn.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		if (mListener != null) {
        			// GO_TO_TAG lets the listener tell this tap apart from the look and cancel
        			// buttons.
        			mListener.orderBtnClick(position,GO_TO_TAG);
        		}
        	}
        });
        
        //取消预约的点击
        holder.cancel_btn.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		if (mListener != null) {
        			mListener.orderBtnClick(position,CANCEL_ORDER_TAG);
        		}
        	}
        });
		

	}
	
	
	
	/**
	 * 设置未入场记录的未入场数据
	 * @param holder
	 * @param position
	 */
	private void setDefaultData(DefaultViewHolder holder, final int position) {
		// Fills the default layout, used for ordinary records and for shared-space orders not
		// reserved or entered; unlike setAlreadyData, it always prints mBalance with a 元 suffix,
		// even when the balance is empty.
		Trace87202013 model = cars.get(position);
		holder.tvEntryRecordCarno.setText(model.getCar_id());//设置车牌号
		holder.tvEntryRecordParkName.setText(model.getParkname());//设置停车场名称
		holder.tvEntryRecordEntryTime.setText(AppUtil.pareTimeToDateHistory(model.getIntime()));//设置入场时间
		String parkTime = cars.get(position).getParktime();
        if (!TextUtils.isEmpty(parkTime) && !parkTime.equals("null")) {
		   holder.tvIntoTime.setText(AppUtil.pareMinuteToDate(cars.get(position).getParktime()));//设置停车时长
        }
		// Same parsing as setAlreadyData: any parse failure leaves both values at 0 before the
		// comparison below.
		float shouldPay;
		float parkBalance = 0;
		try {
			shouldPay = Float.valueOf(cars.get(position).getParkamt());//应付金额
			parkBalance = Float.valueOf(mBalance);  //钱包余额
		} catch (Exception e) {
			shouldPay = 0;
		}
		holder.tvMoneyShould.setText(new StringBuilder().append(shouldPay).append("元").toString());//设置车费
		holder.balance.setText(new StringBuilder().append(mBalance).append("元").toString());//设置钱包余额
		if (parkBalance < shouldPay) {//钱包余额小于需付金额,则提示余额不足
			holder.tvTips.setText(mcontext.getString(R.string.balance_tips));
			holder.tvTips.setTextColor(0xffff0000);
		} else {
			holder.tvTips.setText(mcontext.getString(R.string.no_cash_pay_tips));
			holder.tvTips.setTextColor(0xff000000);
		}
		// A tap on the park info area reports only the position, through onBtnClick.
		holder.tvParkInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onBtnClick(position);
				}
			}
		});
		// Here chargeDetail shows the fee description and also acts as the tap target for fee
		// details.
		holder.chargeDetail.setText(model.getFeeddes());//检索时候的收费详情
		
		holder.chargeDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onChargeDetailClick(position);
				}
			}
		});
		
		//每个item设置图片类型为一张图片
		String url = model.getInphoto();
		
		AppUtil.ImageLoader(url,holder.parkImg,1);
		
		// This runs on every bind of row 0, not just once, and anchors the popup on that row's
		// chargeDetail view.
		if (position == 0) {//弹出收费说明
			if (mListener != null) {
				mListener.showPopWindow(holder.chargeDetail);
			}
		}
	}
	
	/**
	 * Casts the generic holder to its concrete class and stores it as the tag; the class must
	 * match the cast in getView's binding switch for ENTRY_RECORD_DEFAULT.
	 */
	private void initDefaultHolder(BaseViewHolder holder, View convertView) {
		DefaultViewHolder defaultViewHolder = (DefaultViewHolder)holder;
		defaultViewHolder.tvEntryRecordCarno = (TextView)convertView.findViewById(R.id.tvEntryRecordCarno);
		defaultViewHolder.tvEntryRecordParkName = (TextView)convertView.findViewById(R.id.tvEntryRecordParkName);
		defaultViewHolder.tvEntryRecordEntryTime = (TextView)convertView.findViewById(R.id.tvEntryRecordEntryTime);
		defaultViewHolder.tvParkInfo = (LinearLayout)convertView.findViewById(R.id.tvParkInfo);
		defaultViewHolder.tvIntoTime = (TextView)convertView.findViewById(R.id.tvIntoTime);
		defaultViewHolder.tvMoneyShould = (TextView)convertView.findViewById(R.id.tvMoneyShould);
		defaultViewHolder.parkImg = (ImageView)convertView.findViewById(R.id.imgEntryRecordCar);
		defaultViewHolder.chargeDetail = (TextView)convertView.findViewById(R.id.imgUn04_value);
		defaultViewHolder.balance = (TextView)convertView.findViewById(R.id.current_money_value);
		defaultViewHolder.tvTips = (TextView)convertView.findViewById(R.id.tv_tips);
		convertView.setTag(defaultViewHolder);
	}
	
	private void initOrderHolder(BaseViewHolder holder, View convertView) {
		OrderViewHolder orderViewHolder = (OrderViewHolder)holder;
		// This layout uses its own ids for the shared base fields, unlike the default and entered
		// layouts, which share ids.
		orderViewHolder.parkImg = (ImageView) convertView.findViewById(R.id.vIvImg);//车场图片
		orderViewHolder.tvEntryRecordCarno = (TextView)convertView.findViewById(R.id.entry_record_carid_value);//车牌号
		orderViewHolder.tvEntryRecordParkName = (TextView)convertView.findViewById(R.id.vTvTitle);//车场名称
		orderViewHolder.parkAddress = (TextView) convertView.findViewById(R.id.vTvDate);//停车场的地址信息
		orderViewHolder.retentionTime = (TextView) convertView.findViewById(R.id.order_time);//预约车位保留的时间
		
		orderViewHolder.order_park_code = (TextView) convertView.findViewById(R.id.order_park_code);//预约的车位编号
		orderViewHolder.look_btn = (TextView)convertView.findViewById(R.id.look_park_position);//查看车位信息
		orderViewHolder.goto_btn = (TextView)convertView.findViewById(R.id.goto_park_position);//立即前往
		orderViewHolder.go_time = (TextView)convertView.findViewById(R.id.entry_record_exit_time_value);//离场时间
		orderViewHolder.cancel_btn = (TextView)convertView.findViewById(R.id.cancel_order);//取消订单按钮
		
		convertView.setTag(orderViewHolder);
	}
	

	/**
	 * Used for ENTRY_RECORD rows; it shares ids with initDefaultHolder and also finds the paid
	 * amount, buttons, problem notice, exit time, fee-detail area and overtime notice.
	 */
	private void initHolder(BaseViewHolder holder, View convertView) {
		AlreadyViewHolder alreadyViewHolder = (AlreadyViewHolder)holder;
		alreadyViewHolder.tvEntryRecordCarno = (TextView)convertView.findViewById(R.id.tvEntryRecordCarno);
		alreadyViewHolder.tvEntryRecordParkName = (TextView)convertView.findViewById(R.id.tvEntryRecordParkName);
		alreadyViewHolder.tvEntryRecordEntryTime = (TextView)convertView.findViewById(R.id.tvEntryRecordEntryTime);
		alreadyViewHolder.tvParkInfo = (LinearLayout)convertView.findViewById(R.id.tvParkInfo);
		alreadyViewHolder.tvIntoTime = (TextView)convertView.findViewById(R.id.tvIntoTime);
		alreadyViewHolder.tvMoneyShould = (TextView)convertView.findViewById(R.id.tvMoneyShould);
		alreadyViewHolder.tvMoneyPayed = (TextView)convertView.findViewById(R.id.tvMoneyPayed);
		alreadyViewHolder.parkImg = (ImageView)convertView.findViewById(R.id.imgEntryRecordCar);
		alreadyViewHolder.chargeDetail = (TextView)convertView.findViewById(R.id.imgUn04_value);
		alreadyViewHolder.balance = (TextView)convertView.findViewById(R.id.current_money_value);
		alreadyViewHolder.tvTips = (TextView)convertView.findViewById(R.id.tv_tips);
		alreadyViewHolder.look_btn = (TextView)convertView.findViewById(R.id.look_position);//查看车位信息
        alreadyViewHolder.can_not_parking_btn = (TextView)convertView.findViewById(R.id.can_not_parking);//不能停车
        alreadyViewHolder.already_tips = (TextView)convertView.findViewById(R.id.tips);//有问题单提示
        alreadyViewHolder.go_time = (TextView)convertView.findViewById(R.id.go_time_value);//离场时间
        alreadyViewHolder.moneyDetail = (LinearLayout)convertView.findViewById(R.id.money_info);
        alreadyViewHolder.overtimeTips =(TextView)convertView.findViewById(R.id.overtime_tips);
        convertView.setTag(alreadyViewHolder);
	}

	private DecimalFormat df;
	/**
	 * Null until setmListener is called; every click handler and the row-0 popup check it for null
	 * first, so taps do nothing without a listener.
	 */
	private OnErrorInfoBtnClickListener mListener;
	
	/**
	 * orderBtnClick receives one of the *_TAG constants as its second argument.
	 */
	public interface OnErrorInfoBtnClickListener {
		//泊车订单编号点击
		void onBtnClick(int position);
		//查看收费详情的事件
		void onChargeDetailClick(int position);
		//弹出收费说明
		void showPopWindow(View view);
		//停车场信息查看
		void orderBtnClick(int position,int tag);
	}

	/**
	 * Can be called after rows are bound, because click handlers read the field when tapped rather
	 * than when bound.
	 */
	public void setmListener(OnErrorInfoBtnClickListener mListener) {
		this.mListener = mListener;
	}
}
