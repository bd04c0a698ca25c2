/*
 * Immutable ids of an item to load; MousekeTools.getItemWithTransaction and
 * SpotLiveEngine.mountLevelDescription read its transaction id.
 */
package com.dalrator.sdk.engine.levelhandler;

public class AyTransaction {
	private Long transactionId;
	private Long parentId;
	private int type;

	public AyTransaction(long transactionId, Long parentId, int type) {
		this.transactionId = transactionId;
		this.parentId = parentId;
		this.type = type;
	}

	public Long getTransactionId() {
		return transactionId;
	}

	public Long getParentId() {
		return parentId;
	}
}
