// Stand-in for Google Mobile Ads' AdView: no ad service can be reached here, so loadAd never
// shows an ad and instead reports a network error to the listener on the main looper; the
// view itself is an empty FrameLayout so layouts can still inflate it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import timber.log.Timber;

public class AdView extends FrameLayout {

    /** Code reported for every load: the ad service cannot be reached. */
    private static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The real AdView throws IllegalStateException when loadAd is called before its ad size and ad
     * unit ID are set; this stub checks neither.
     */
    public void loadAd(AdRequest request) {
        Timber.d("loadAd (test devices %s): no ad service available, reporting failure",
                request.getTestDevices());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener current at delivery time hears the failure.
                AdListener listener = adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }
}
