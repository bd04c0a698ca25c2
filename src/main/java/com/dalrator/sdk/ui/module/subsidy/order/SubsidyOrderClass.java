package com.dalrator.sdk.ui.module.subsidy.order;

/** How the current order is delivered: posted to the shopper, or to the store that installs the goods. */
public class SubsidyOrderClass {
	/**
	 * One shared instance holds the current order's delivery choice for every screen.
	 */
	public static SubsidyOrderClass currentSubsidyOrderClass = new SubsidyOrderClass();
	private boolean hasInstall;
	private InstallStore installStore;

	public static class InstallStore {
		public String id;
		public String storeAddress;
		public String storeName;
		public String storePhone;
	}

	public boolean isHasInstall() {
		return hasInstall;
	}

	/**
	 * Null while no store is set; read it only when isHasInstall() is true.
	 */
	public InstallStore getInstallStore() {
		return installStore;
	}
}
