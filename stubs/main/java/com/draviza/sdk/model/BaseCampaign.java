/*
 * Stand-in for the ad SDK's campaign (com.draviza.sdk.model), which no registry serves: the kind
 * of ad a campaign runs and the in-app product it sells, consumable when its purchase bit is 0.
 */
package com.draviza.sdk.model;

public class BaseCampaign {
	public enum CampaignType {
		INTERSTITIALAD, BANNERAD, REWARDEDAD, NATIVEAD, ICONAD, VIDEOAD
	}

	private final CampaignType campaignType;
	private final String product_id;
	private final int purchase_bit;

	public BaseCampaign(CampaignType campaignType, String product_id, int purchase_bit) {
		this.campaignType = campaignType;
		this.product_id = product_id;
		this.purchase_bit = purchase_bit;
	}

	public CampaignType getCampaignType() {
		return campaignType;
	}

	public String getProduct_id() {
		return product_id;
	}

	public int getPurchase_bit() {
		return purchase_bit;
	}

	public boolean isNonConsumable() {
		return purchase_bit != 0;
	}
}
