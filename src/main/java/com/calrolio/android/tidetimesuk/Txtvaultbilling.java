/*
 * Drives in-app billing for the single product ITEM_SKU through IabHelper and records whether it
 * is owned by writing "YES" or "NO" through DBAdapter.updatePaidStatus. setupIAB or setupIAB2 must
 * run first, because they create the shared static mHelper that buyDB and consumeItem use.
 * setupIAB2 also queries the inventory once setup succeeds, so mGotInventoryListener can sync the
 * stored status. Results arrive asynchronously in the listeners, each of which ends in updateDB,
 * so the stored paid status changes after these methods have already returned.
 */
package com.calrolio.android.tidetimesuk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calrolio.android.util.IabHelper;
import com.calrolio.android.util.IabResult;
import com.calrolio.android.util.Inventory;
import com.calrolio.android.util.Purchase;

public class Txtvaultbilling {
	
	private static final String TAG = "com.calrolio.android.inappbilling";
	
	private static final String ITEM_SKU = "tide_database_2014";
	
	/**
	 * Shared by all static and instance methods, and replaced on every setupIAB or setupIAB2 call.
	 */
	static IabHelper mHelper;
	
	/**
	 * Starts setup and returns actionX unchanged straight away; the outcome is only logged later
	 * by the callback.
	 */
	public static String setupIAB(Context ctx, String actionX) 
	{
		String IABResponse = actionX;
		
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	            
    	mHelper = new IabHelper(ctx, base64EncodedPublicKey);
    	
    	mHelper.startSetup(new
		        IabHelper.OnIabSetupFinishedListener() {
		            public void onIabSetupFinished(IabResult result)
		            {
		                if (!result.isSuccess()) {
		                    // Oh noes, there was a problem.
		                    Log.i(TAG,"In-app Billing setup failed: " +
		                            result);
		                } else {
		                    // Hooray, IAB is fully set up.
		                	Log.i(TAG,"In-app Billing is set up OK");
		                }
		            }
		        });
		
		return IABResponse;
	}
	
	
	// Listener that's called when we finish querying the items and subscriptions we own
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Overwrites the stored status in both directions: an inventory without the SKU writes NO
        // and clears any earlier YES.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {            
            
        	if (result.isFailure()) {
                // handle error
            	Log.d("debugger", "Query Inventory Failed");
                return;
            } else {
            	  	Boolean mIsPremium = inventory.hasPurchase(ITEM_SKU);
            	   
                	if (mIsPremium) {
                		updateDB("YES");
                		Log.d("debugger", "Updated Database on Query Inventory Lookup - Set to YES");
                	} else {
                		updateDB("NO");
                		Log.d("debugger", "Updated Database on Query Inventory Lookup - Set to NO");
                	}
            }
                
        }
    };
	
    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Only a successful consumption writes YES; a failure leaves the stored status as it was.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
            	updateDB("YES");
            }
        }
    };
    
	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
	   // Consumes the owned purchase of ITEM_SKU; a failed query does nothing.
	   public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
	       if (!result.isFailure()) {
	           mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU),
	                           mConsumeFinishedListener);
	       }
	   }
	};
	   
	
	/**
	 * A failed purchase changes the stored status only for response code 7; a success writes YES
	 * only when the returned SKU matches ITEM_SKU.
	 */
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result,
		         Purchase purchase)
		{	
			if (result.isFailure()) {
			    // Handle error
			    String responsecode = String.valueOf(result.getResponse());
			    Log.d("debugger", "Failed Result - " + responsecode);
			    
			    // Response 7: item already owned
			    if (responsecode.equals("7")) {
			    	Log.d("debugger", "Updated Database to YES, Result 7"); 
			    	updateDB("YES");
			    }
			    
			    return;
			} else if (purchase.getSku().equals(ITEM_SKU)) {
				Log.d("debugger", "Item purchased successfully");
				updateDB("YES");
			}
			
			
		}
	};
    
    /**
     * Same as setupIAB, except that a successful setup chains into queryInventoryAsync.
     */
    public static String setupIAB2(Context ctx, String actionX) 
	{
		String IABResponse = actionX;
		
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	            
    	mHelper = new IabHelper(ctx, base64EncodedPublicKey);
    	
    	mHelper.startSetup(new
		        IabHelper.OnIabSetupFinishedListener() {
		            public void onIabSetupFinished(IabResult result)
		            {
		                if (!result.isSuccess()) {
		                    // Oh noes, there was a problem.
		                    Log.i(TAG,"In-app Billing setup failed: " +
		                            result);
		                } else {
		                    // Hooray, IAB is fully set up.
		                	Log.i(TAG,"In-app Billing is set up OK");
		                	
		                    // Have we been purchased already?
		                    mHelper.queryInventoryAsync(mGotInventoryListener);
		                }
		            }
		        });
		
		return IABResponse;
	}
	
	/**
	 * Needs mHelper from an earlier setup call; 10001 is passed as the request code with an empty
	 * developer payload, and actionX is returned unchanged.
	 */
	public static String buyDB(Activity act, String actionX) 
	{
		mHelper.launchPurchaseFlow(act, ITEM_SKU, 10001, 
       		   mPurchaseFinishedListener, "");
	    // And we wait to hear back with the results of the purchase inside the listener.
		return actionX;
	}
	
	/**
	 * Opens a new DBAdapter for each write and closes it afterwards, so the listeners need no
	 * adapter of their own.
	 */
	public static void updateDB(String dbupdatevalue) 
	{
		DBAdapter db9 = new DBAdapter();
		db9.updatePaidStatus(dbupdatevalue);
		db9.close();
	}
	
	public void consumeItem() {
        // Starts the query whose listener then consumes the purchase.
        mHelper.queryInventoryAsync(mReceivedInventoryListener);
	}
	
	/**
	 * Only logs the request code, result code and intent.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		Log.i("debugger", "From outside Purchase View Block - onActivityResult(" + requestCode + "," + resultCode + "," + data);
    }
}
