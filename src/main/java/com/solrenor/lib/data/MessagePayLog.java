/*
 * Models one wallet ledger entry as public fields with accessors, and maps its moneytype and the
 * sign of amount to display strings. Each label method reads the record passed in, not this. Each
 * returns "" for null or for any moneytype it does not list. Each treats an amount above zero as
 * incoming, so an amount of zero takes the outgoing branch.
 */
package com.solrenor.lib.data;

/**
 * 钱包资金的流水
 */
public class MessagePayLog {

	/**
	 * 流水id
	 */
	public String orderid;
	/**
	 * 流水内容
	 */
	public String remarks;
	/**
	 * 金额
	 */
	public int amount;
	/**
	 * 币种
	 */
	public int cointype;
	/**
	 * 流水类型
	 */
	public int moneytype;
	/**
	 * 对方用户id
	 */
	public int otheruid;
	/**
	 * 对方用户账号
	 */
	public String othername;
	/**
	 * 本方用户id
	 */
	public int uid;
	/**
	 * 出账币种
	 */
	public int outcointype;
	/**
	 * 时间戳
	 */
	public int ptime;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getCointype() {
		return cointype;
	}

	public void setCointype(int cointype) {
		this.cointype = cointype;
	}

	public int getMoneytype() {
		return moneytype;
	}

	public void setMoneytype(int moneytype) {
		this.moneytype = moneytype;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOthername() {
		return othername;
	}

	public void setOthername(String othername) {
		this.othername = othername;
	}

	public int getOtheruid() {
		return otheruid;
	}

	public void setOtheruid(int otheruid) {
		this.otheruid = otheruid;
	}

	public int getOutcointype() {
		return outcointype;
	}

	public void setOutcointype(int outcointype) {
		this.outcointype = outcointype;
	}

	public int getPtime() {
		return ptime;
	}

	public void setPtime(int ptime) {
		this.ptime = ptime;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
	/**
	 * Types 1, 2, 3 and 9 choose by sign between an arrival notice and a payment voucher, and type
	 * 7 chooses between merchant withdrawal and merchant top-up notices. Types 4, 5, 6, 8, 11 and
	 * 13 to 18 return fixed titles. For example, type 7 with amount 500 gives the withdrawal
	 * notice.
	 */
	public String getPayTitle(MessagePayLog message) {
		if (message == null) {
			return "";
		}
		boolean isPlus = message.amount > 0;
		switch (message.moneytype) {
			case 1:
			case 2:
			case 3:
			case 9:
				return isPlus ? "到账通知" : "支付凭证";
			case 4:
				return "到账通知";
			case 5:
			case 11:
				return "支付凭证";
			case 6:
				return "红包退款";
			case 7:
				return isPlus ? "提现商户通知" : "充值商户通知";
			case 8:
				return "退款到账通知";
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
				return "到账通知";
			default:
				break;
		}

		return "";
	}

	/**
	 * Types 4 and 5 are not in this switch, so they return "". Types 13 and 15 to 18 share the
	 * system-reward label, while 14 has its own.
	 */
	public String getPayType(MessagePayLog message) {
		if (message == null) {
			return "";
		}
		boolean isPlus = message.amount > 0;
		switch (message.moneytype) {
			case 1:
				return "收款码转账";
			case 2:
				return "手机号转账";
			case 3:
				return isPlus ? "红包收入" : "发送红包";
			case 6:
				return "红包退款";
			case 7:
				return isPlus ? "提现商户余额" : "充值商户余额";
			case 8:
				return "提现失败";
			case 9:
				return "好友转账";
			case 11:
				return "支付";
			case 13:
			case 15:
			case 16:
			case 17:
			case 18:
				return "系统奖励";
			case 14:
				return "兑换商品";
			default:
				break;
		}

		return "";
	}

	/**
	 * The stored-in-wallet-change text covers types 6, 8 and 13 to 18, and the positive side of
	 * types 1, 2, 3, 7 and 9. Only the negative sides of those five types, and type 11, give other
	 * texts.
	 */
	public String getPayStatus(MessagePayLog message) {
		if (message == null) {
			return "";
		}
		boolean isPlus = message.amount > 0;
		switch (message.moneytype) {
			case 3:
				return isPlus ? "已存入钱包零钱" : "发送成功";

			case 1:
			case 2:
			case 9:
				return isPlus ? "已存入钱包零钱" : "转账成功，已转入对方钱包";

			case 7:
				return isPlus ? "已存入钱包零钱" : "已存入商户余额";

			case 6:
			case 8:
				return "已存入钱包零钱";

			case 11:
				return "支付成功";

			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
				return "已存入钱包零钱";
			default:
				break;
		}

		return "";
	}
	/**
	 * Types 1, 2, 3 and 9 append othername after a from or to word chosen by sign, and a null
	 * othername is concatenated as the text "null". For example, type 9 with amount -200 and
	 * othername "abc" gives the friend-transfer-to-abc line.
	 */
	public String getTitleContent(MessagePayLog mMessage) {
		if (mMessage == null) {
			return "";
		}
		boolean isPlus = mMessage.amount > 0;

		switch (mMessage.moneytype) {

			case 3:
				return "红包-" + (isPlus ? "来自" : "发给") + mMessage.othername;
			case 6:
				return "红包退款";
			case 1:
				return (isPlus ? "收款码收款-来自" : "收款码转账-转给") + mMessage.othername;
			case 2:
				return "手机号转账-" + (isPlus ? "来自" : "转给") + mMessage.othername;


			case 7:
				return "转账-"+(isPlus ? "商户转入" : "转入商户");
			case 8:
				return "提现失败返还";
			case 9:
				return "好友转账-" + (isPlus ? "来自" : "转给") + mMessage.othername;
			//充值
			case 4:
				return "充值";
			//提现
			case 5:
				return "提现";
			case 11:
				return "游戏充值" ;
			case 13:
				return "签到";
			case 14:
				return "兑换商品";
			case 15:
				return "直播间今日首次发言";
			case 16:
				return "今日观看满10分钟";
			case 17:
				return  "vip奖励";
			case 18:
				return "邀请奖励";
			default:
				break;
		}

		return "";
	}
	/**
	 * Signed types choose between received amount and paid amount. Types 13 to 18 reuse the same
	 * texts that getTitleContent returns for them.
	 */
	public String getPayTitleType(MessagePayLog mMessage) {
		if (mMessage == null) {
			return "";
		}
		boolean isPlus = mMessage.amount > 0;
		switch (mMessage.moneytype) {
			case 1:
			case 2:
			case 3:
			case 9:
				return isPlus ? "收款金额" : "付款金额";
			case 7:
				return isPlus ? "提现金额" : "充值金额";

			case 4:
			case 6:
				return "收款金额";
			case 5:
				return "付款金额";
			case 8:
				return "退款金额";
			case 11:
				return  "支付金额";
			case 13:
				return "签到";
			case 14:
				return "兑换商品";
			case 15:
				return "直播间今日首次发言";
			case 16:
				return "今日观看满10分钟";
			case 17:
				return  "vip奖励";
			case 18:
				return "邀请奖励";

			default:
				break;
		}
		return "";
	}
}
