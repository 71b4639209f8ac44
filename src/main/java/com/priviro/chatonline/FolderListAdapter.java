/*
 * A RecyclerView adapter for the home list: each row shows a content folder's thumbnail and title,
 * and a tap opens ArticleActivity with that folder and title. The row count comes from the asset
 * listing of "content", while rows are bound by position from the (folder, title) pair list. Taps
 * go through the home activity's interstitial ad. When an ad is loaded it is shown, and the
 * article opens once the ad closes or fails, after which a new ad is requested. When no ad is
 * loaded, the article opens at once.
 */
package com.priviro.chatonline;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class FolderListAdapter extends RecyclerView.Adapter {
    /**
     * This activity is both the context for starting ArticleActivity and the owner of the shared
     * interstitial ad.
     */
    final HomeActivity homeActivity;
    private final List<Pair<String, String>> folderToTitle;

    public FolderListAdapter(HomeActivity homeActivity, List<Pair<String, String>> folderToTitle) {
        Intrinsics.checkParameterIsNotNull(homeActivity, "homeActivity");
        Intrinsics.checkParameterIsNotNull(folderToTitle, "folderToTitle");
        this.homeActivity = homeActivity;
        this.folderToTitle = folderToTitle;
    }

    @Override
    public final int getItemCount() {
        AssetManager assetsManager = this.homeActivity.getAssets();
        Intrinsics.checkExpressionValueIsNotNull(assetsManager, "homeActivity.assets");
        // The asset folder is listed again on every call. A null listing gives zero rows.
        String[] listContentFolders = AssetsKt.listContentFolders(assetsManager);
        return listContentFolders != null ? listContentFolders.length : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        // The position indexes the pair list. first is the asset folder name and second is the
        // title shown.
        Pair<String, String> folderAndTitle = this.folderToTitle.get(position);
        Intrinsics.checkParameterIsNotNull(folderAndTitle, "folderToTitle");
        String folder = folderAndTitle.getFirst();
        String displayedTitle = folderAndTitle.getSecond();
        View itemView = folderViewHolder.itemView;
        ImageView thumbnail = itemView.findViewById(R.id.iv_thumbnail);
        Context context = itemView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        AssetManager assets = context.getAssets();
        Intrinsics.checkExpressionValueIsNotNull(assets, "context.assets");
        Intrinsics.checkParameterIsNotNull(folder, "folder");
        // The thumbnail is the first image file in assets content/<folder>.
        Bitmap bitmap = AssetsKt.loadFolderThumbnail(assets, "content/" + folder);
        if (bitmap == null) {
            // Fall back to the image in the placeholder folder
            Context placeholderContext = itemView.getContext();
            Intrinsics.checkExpressionValueIsNotNull(placeholderContext, "context");
            AssetManager placeholderAssets = placeholderContext.getAssets();
            Intrinsics.checkExpressionValueIsNotNull(placeholderAssets, "context.assets");
            bitmap = AssetsKt.loadFolderThumbnail(placeholderAssets, "placeholder");
        }
        // If the placeholder folder has no image either, the bitmap is null and the thumbnail is
        // cleared.
        thumbnail.setImageBitmap(bitmap);
        TextView textView = itemView.findViewById(R.id.tv_title);
        Intrinsics.checkExpressionValueIsNotNull(textView, "tv_title");
        textView.setText(displayedTitle);
        // A new listener is made on each bind with this row's folder and title, so a recycled view
        // opens the row it now shows.
        itemView.setOnClickListener(new FolderClickListener(folderViewHolder, folder, displayedTitle));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView adds the view itself. parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_home_article_layout_view_holder, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026      false\n            )");
        return new FolderViewHolder(view);
    }

    /**
     * This is an inner class so it can reach the adapter and, through it, the home activity.
     */
    public final class FolderViewHolder extends RecyclerView.ViewHolder {
        public FolderViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        }

        /**
         * "folder" and "title" are the extra keys that ArticleActivity reads.
         */
        public static final void openArticle(FolderViewHolder holder, String folder, String displayedTitle) {
            Intent intent = new Intent(holder.getOuter().homeActivity, ArticleActivity.class);
            intent.putExtra("folder", folder);
            intent.putExtra("title", displayedTitle);
            holder.getOuter().homeActivity.startActivity(intent);
        }

        private final FolderListAdapter getOuter() {
            return FolderListAdapter.this;
        }
    }

    /**
     * Holds one row's holder, folder and title until the tap, and opens that article either at
     * once or after the interstitial.
     */
    final class FolderClickListener implements View.OnClickListener {
        final FolderViewHolder holder;
        final String folder;
        final String title;

        FolderClickListener(FolderViewHolder folderViewHolder, String folder, String title) {
            this.holder = folderViewHolder;
            this.folder = folder;
            this.title = title;
        }

        @Override
        public final void onClick(View view) {
            // Show the interstitial if it is loaded and open the article from the ad listener; else open it at once
            if (this.holder.getOuter().homeActivity.getInterstitialAd().isLoaded()) {
                this.holder.getOuter().homeActivity.getInterstitialAd().show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
                FolderViewHolder.openArticle(this.holder, this.folder, this.title);
                return;
            }
            // setAdListener replaces any earlier listener on the shared ad. Both closing and
            // failing open this row's article and request a fresh ad so a later tap can show one.
            this.holder.getOuter().homeActivity.getInterstitialAd().setAdListener(new AdListener() {
                @Override
                public final void onAdLoaded() {
                }

                @Override
                public final void onAdClosed() {
                    FolderViewHolder.openArticle(FolderClickListener.this.holder, FolderClickListener.this.folder, FolderClickListener.this.title);
                    FolderClickListener.this.holder.getOuter().homeActivity.getInterstitialAd().loadAd(new AdRequest.Builder().build());
                }

                @Override
                public final void onAdOpened() {
                }

                @Override
                public final void onAdFailedToLoad(int errorCode) {
                    // A failure takes the same path as closing, so the tap still opens the
                    // article.
                    FolderViewHolder.openArticle(FolderClickListener.this.holder, FolderClickListener.this.folder, FolderClickListener.this.title);
                    FolderClickListener.this.holder.getOuter().homeActivity.getInterstitialAd().loadAd(new AdRequest.Builder().build());
                }

                @Override
                public final void onAdLeftApplication() {
                }
            });
        }
    }
}
