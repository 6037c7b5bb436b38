/*
 * Passes a list of marketing banners to an implementer to set up its banner display.
 */
package org.valdelio.cmar_android.src.interfaces;

import java.util.ArrayList;

import org.valdelio.cmar_android.src.objects.MarketingBanner;

public interface MarketingInterface {		
	@SuppressWarnings("unused")
	public void initMarketingBanner(ArrayList<MarketingBanner> banners);
}
