/*
 * Relays video player events from a feed ad to the callback stored on its FeedAdVideoLayout, and
 * on completion swaps the finished video for an end card when the VideoModel has one. Every
 * forwarding method reads feedLayout.callback at call time, so a callback set or cleared later
 * takes effect on the next event, and a null callback makes the event a no-op. The callback is
 * cast to FeedAdVideoCallback, so any other AdVideoCallback type stored there would throw
 * ClassCastException. Only onAdVideoComplete changes layout state: it hides the video container,
 * shows the end card and destroys the video view.
 */
package cn.evvitra.ad.total.mix.base;

import android.view.View;

import cn.evvitra.ad.total.mix.ad.reward.EvvitraVideoEndCardView;
import cn.evvitra.ad.total.mix.ad.vastvideo.VideoAdEvent;
import cn.evvitra.ad.total.mix.ad.vastvideo.VideoModel;
import cn.evvitra.ad.total.mix.ad.view.video.EvvitraBaseVideoView;
import cn.evvitra.ad.total.mix.base.bean.EvvitraAdBaseError;
import cn.evvitra.ad.total.mix.base.utils.init.EvvitraSDkManager;
import cn.evvitra.ad.total.mix.base.utils.log.LogEvvitra;

public final class VideoAdForwarder implements VideoAdListener {
    public final FeedAdVideoLayout feedLayout;
    public final VideoModel videoModel;
    public final EvvitraBaseVideoView videoView;

    /**
     * Play state changes go to the layout itself rather than to the callback, while play events in
     * onAdPlayEvent go to the callback.
     */
    @Override
        public final void onAdPlayStateChanged(VideoPlayState state) {
            feedLayout.onAdPlayStateChanged(state);
        }

        @Override
        public final void onAdPlayEvent(VideoPlayState state) {
                AdVideoCallback callback = feedLayout.callback;
                if (callback != null) {
                    ((FeedAdVideoCallback) callback).onAdPlayEvent(state);
                }
        }

        @Override
        public final void onAdVideoComplete() {
                // The order is fixed: isVideoPlaying is cleared first, then the callback gets
                // onAdVideoComplete followed by onAdVideoEnd, and only then is the container
                // hidden. Any throw anywhere in this method is reported through
                // upLoadCatchException and never rethrown to the player.
                try {
                    FeedAdVideoLayout feedLayout = this.feedLayout;
                    feedLayout.isVideoPlaying = false;
                    AdVideoCallback callback = feedLayout.callback;
                    if (callback != null) {
                        ((FeedAdVideoCallback) callback).onAdVideoComplete();
                    }
                    AdVideoCallback callback1 = this.feedLayout.callback;
                    if (callback1 != null) {
                        ((FeedAdVideoCallback) callback1).onAdVideoEnd();
                    }
                    this.feedLayout.videoContainer.setVisibility(View.GONE);
                    VideoModel videoModel = this.videoModel;
                    // Without a VideoModel or an end card, the method stops after hiding the video
                    // container and only logs; the video view is not destroyed on that path.
                    if (videoModel != null && videoModel.isHasEndCard()) {
                        LogEvvitra.e("EvvitraCustomFeedAdLayout onAdVideoEnd isHasEndCard=true videoHeight" + videoView.getHeight());
                        // The end card is sized to the video view's current height so it takes the
                        // same space; this height is read before onDestroy is called on the view
                        // further down.
                        this.feedLayout.endCardView.setEndCardHeight(videoView.getHeight());
                        this.feedLayout.endCardView.setData(this.videoModel.getEndCardCreativeModel());
                        FeedAdVideoLayout feedLayout1 = this.feedLayout;

                        // This inner try keeps a failure while showing the end card from skipping
                        // the bottom bar hide and the video destroy that follow it.
                        try {
                            View endCard = feedLayout1.endCardView;
                            if (endCard != null) {

                                endCard.setVisibility(View.VISIBLE);

                                EvvitraVideoEndCardView endCardView = feedLayout1.endCardView;

                                // Hiding the end card's content view has its own guard, so a
                                // failure here still lets the close listener be installed on the
                                // next step.
                                try {
                                    View content = endCardView.content;
                                    if (content != null) {
                                            content.setVisibility(View.GONE);
                                    }
                                } catch (Throwable e) {
                                    EvvitraSDkManager.getInstance().upLoadCatchException(e);
                                }
                                feedLayout1.endCardView.closeListener = new EndCardCloseListener(feedLayout1);
                            }
                        } catch (Throwable e) {
                            EvvitraSDkManager.getInstance().upLoadCatchException(e);
                        }

                        // Runs only on the end-card path, after the card setup even if that setup
                        // threw; the video view is released here and nothing in this class shows
                        // the container again.
                        this.feedLayout.bottomBar.setVisibility(View.GONE);
                        videoView.onDestroy();
                    } else {
                        LogEvvitra.e("EvvitraCustomFeedAdLayout onAdVideoEnd isHasEndCard=false");
                    }
                } catch (Throwable e) {
                    EvvitraSDkManager.getInstance().upLoadCatchException(e);
                }
        }

        @Override
        public final void onAdVideoPause() {
                AdVideoCallback callback = feedLayout.callback;
                if (callback != null) {
                    ((FeedAdVideoCallback) callback).onAdVideoPause();
                }
        }

        @Override
        public final void onAdVideoResume() {
                AdVideoCallback callback = feedLayout.callback;
                if (callback != null) {
                    ((FeedAdVideoCallback) callback).onAdVideoResume();
                }
        }

        @Override
        public final void onAdVideoClick() {
                AdVideoCallback callback = feedLayout.callback;
                if (callback != null) {
                    ((FeedAdVideoCallback) callback).onAdVideoClick();
                }
        }

        @Override
        public final void onAdVideoSkip() {
                AdVideoCallback callback = feedLayout.callback;
                if (callback != null) {
                    ((FeedAdVideoCallback) callback).onAdVideoSkip();
                }
        }

        @Override
        public final void onAdVideoClose() {
                AdVideoCallback callback = feedLayout.callback;
                if (callback != null) {
                    ((FeedAdVideoCallback) callback).onAdVideoClose();
                }
        }

        @Override
        public final void onAdVideoError(EvvitraAdBaseError e) {
                AdVideoCallback callback = feedLayout.callback;
                if (callback != null) {
                    ((FeedAdVideoCallback) callback).onAdVideoError(e);
                }
        }

        @Override
        public final void onAdVideoStart() {
                AdVideoCallback callback = feedLayout.callback;
                if (callback != null) {
                    ((FeedAdVideoCallback) callback).onAdVideoStart();
                }
        }

        @Override
        public final void onAdVideoPlaying(int currentTime, int totalTime, int percent) {
            // Progress values are not passed on: when a callback is set this only logs, and
            // currentTime, totalTime and percent go unused.
            if (feedLayout.callback != null) {
                LogEvvitra.e("EvvitraCustomFeedAdManager onAdVideoPlaying ");
            }
        }

        @Override
        public final void onAdVideoEvent(VideoAdEvent.Event event) {
                AdVideoCallback callback = feedLayout.callback;
                if (callback != null) {
                    ((FeedAdVideoCallback) callback).onAdVideoEvent(event);
                }
        }

    /**
     * All three references are kept as given; videoModel may be null, which onAdVideoComplete
     * treats the same as having no end card.
     */
    public VideoAdForwarder(FeedAdVideoLayout feedLayout, VideoModel videoModel, EvvitraBaseVideoView videoView, int position) {
        this.feedLayout = feedLayout;
        this.videoModel = videoModel;
        this.videoView = videoView;
    }
}
