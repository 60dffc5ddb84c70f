/*
 * Runnable that destroys the banner controller when it runs, but only if the controller's loaded
 * flag is still false at that moment.
 */
package com.transsion.gamead.proguard;

public final class BannerRetryTask implements Runnable {
	public final BannerAdController bannerController;

	public BannerRetryTask(BannerAdController controller) {
		bannerController = controller;
	}

	@Override
	public void run() {
		if (!bannerController.loaded) {
			GameAdLog.debug("GAD_Banner", "Call to retry load banner.");
			bannerController.destroy();
		}
	}
}
