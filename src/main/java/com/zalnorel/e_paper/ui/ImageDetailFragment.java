/*
 * Shows an image in one ImageView in two stages, first from the SD URL and then from the main URL,
 * each through its own fetcher taken from the host MainActivity. newInstance stores both absolute
 * URLs in the fragment's arguments and onCreate reads them back. onCreateView shows a spinner and
 * sets a status label to "0", and onActivityCreated starts the nested load chain. The label
 * becomes "1" only when the main-URL image succeeds, and onDestroy cancels work for the view and
 * clears it.
 */
package com.zalnorel.e_paper.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalnorel.e_paper.R;
import com.zalnorel.e_paper.constant.Constants;
import com.zalnorel.e_paper.imageutil.ImageFetcher;
import com.zalnorel.e_paper.imageutil.ImageWorker;
import com.zalnorel.e_paper.imageutil.Utils;

public class ImageDetailFragment extends Fragment {

    /**
     * Argument keys for the full and SD URLs; newInstance writes them and onCreate reads them, so
     * both sides must keep the same keys.
     */
    private static final String IMAGE_DATA_EXTRA = "extra_image_data";
    private static final String IMAGE_DATA_EXTRA_SD = "extra_image_data_sd";
    private String mImageUrl;
    private String mImageUrlSD;
    private ImageView mImageView;
    private ImageFetcher mImageFetcher,mImageFetcherSD;
    private TextView mTextView_isImageLoaded;
    private ProgressBar mProgressBar;

    public ImageDetailFragment() {

    }

    /**
     * Both paths are appended to Constants.MAIN_URL here. Keeping them in the arguments bundle
     * lets onCreate read them again when the system recreates the fragment.
     */
    public static ImageDetailFragment newInstance(String imageUrl,String imageUrlSd) {

        String url =Constants.MAIN_URL+imageUrl;
        String urlSD=Constants.MAIN_URL+imageUrlSd;
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString(IMAGE_DATA_EXTRA, url);
        args.putString(IMAGE_DATA_EXTRA_SD, urlSD);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both URLs stay null.
        mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : null;
        mImageUrlSD = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA_SD) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_main, container, false);
        mImageView = (ImageView) v.findViewById(R.id.zoomImageView);
        mTextView_isImageLoaded= (TextView) v.findViewById(R.id.section_state);
        // Stays "0" until the main-URL image loads successfully, when the inner listener below
        // sets it to "1".
        mTextView_isImageLoaded.setText("0");
        mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar_viewPageFragment);
        mProgressBar.setVisibility(View.VISIBLE);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The chain starts only when the host is MainActivity, because both fetchers come from it;
        // with any other host the spinner stays visible and no image is requested.
        if (MainActivity.class.isInstance(getActivity())) {
            mImageFetcher = ((MainActivity) getActivity()).getImageFetcher();
            mImageFetcherSD = ((MainActivity) getActivity()).getImageFetcherSD();
            // The SD image loads first, and the full image is requested once it has loaded or
            // failed.
            mImageFetcherSD.loadImage(mImageUrlSD, mImageView, new ImageWorker.OnImageLoadedListener() {
                @Override
                public void onImageLoaded(boolean success, BitmapDrawable sdBitmapDrawable) {
                    // The SD bitmap, if it loaded, is the placeholder shown while the full image
                    // loads.
                    mImageFetcher.setLoadingImage(sdBitmapDrawable != null ? sdBitmapDrawable.getBitmap() : null);
                    mImageFetcher.loadImage(mImageUrl, mImageView,new ImageWorker.OnImageLoadedListener() {
                        @Override
                        public void onImageLoaded(boolean success, BitmapDrawable bitmapDrawable) {
                            // Hidden only here, once the main-URL load ends either way, not after
                            // the SD stage.
                            mProgressBar.setVisibility(View.GONE);
                            // On failure the view falls back to the SD bitmap when one loaded,
                            // else to empty_photo, so a loaded SD image is not replaced by a
                            // blank.
                            if(!success){
                                if (sdBitmapDrawable != null) {
                                    mImageView.setImageBitmap(sdBitmapDrawable.getBitmap());
                                }else
                                    mImageView.setImageDrawable(getResources().getDrawable(R.drawable.empty_photo));


                            }else{
                                mTextView_isImageLoaded.setText("1");
                            }
                        }
                    });
                }
            });


            }

        // Pass clicks on the ImageView to the parent activity to handle
        if (View.OnClickListener.class.isInstance(getActivity()) && Utils.hasHoneycomb()) {
            // Both conditions are needed: the activity must implement View.OnClickListener and
            // Utils.hasHoneycomb() must be true; otherwise the image gets no click listener.
            mImageView.setOnClickListener((View.OnClickListener) getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel any pending image work
        if (mImageView != null) {
            ImageWorker.cancelWork(mImageView);
            mImageView.setImageDrawable(null);
        }
    }

}
