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

import com.google.android.gms.ads.b_2;
import com.google.android.gms.ads.d_2;

import java.util.List;

/**
 * Lists the content folders, each row showing a thumbnail and a title. Clicking a row may show an
 * interstitial, then opens the folder's article in ArticleActivity.
 */
public final class FolderListAdapter extends RecyclerView.a_2 {
    final HomeActivity homeActivity;
    private final List<a.a_2<String, String>> folderToTitle;

    public FolderListAdapter(HomeActivity homeActivity, List<a.a_2<String, String>> folderToTitle) {
        a.d.a.b.b(homeActivity, "homeActivity");
        a.d.a.b.b(folderToTitle, "folderToTitle");
        this.homeActivity = homeActivity;
        this.folderToTitle = folderToTitle;
    }

    @Override
    public final int a() {
        // The count comes from the asset listing, not from folderToTitle. folderToTitle must hold
        // at least as many entries, or binding the last rows fails. The assets are listed again on
        // every call.
        AssetManager assetsManager = this.homeActivity.getAssets();
        a.d.a.b.a(assetsManager, "homeActivity.assets");
        String[] listContentFolders = AssetsKt.listContentFolders(assetsManager);
        return listContentFolders != null ? listContentFolders.length : 0;
    }

    @Override
    public final void a(RecyclerView.v holder, int position) {
        a.d.a.b.b(holder, "holder");
        FolderViewHolder folderViewHolder = (FolderViewHolder) holder;
        a.a_2<String, String> viewModel = this.folderToTitle.get(position);
        a.d.a.b.b(viewModel, "folderToTitle");
        String folder = (String) viewModel.a_5;
        String displayedTitle = (String) viewModel.b_3;
        View itemView = folderViewHolder.a_5;
        ImageView thumbnail = (ImageView) itemView.findViewById(R.id.iv_thumbnail);
        Context context = itemView.getContext();
        a.d.a.b.a(context, "context");
        AssetManager assets = context.getAssets();
        a.d.a.b.a(assets, "context.assets");
        a.d.a.b.b(folder, "folder");
        Bitmap bitmap = AssetsKt.loadFolderThumbnail(assets, "content/".concat(String.valueOf(folder)));
        if (bitmap == null) {
            // Fall back to the image in the placeholder folder
            Context placeholderContext = itemView.getContext();
            a.d.a.b.a(placeholderContext, "context");
            AssetManager placeholderAssets = placeholderContext.getAssets();
            a.d.a.b.a(placeholderAssets, "context.assets");
            // The placeholder folder may hold no image either, so bitmap can still be null here.
            bitmap = AssetsKt.loadFolderThumbnail(placeholderAssets, "placeholder");
        }
        thumbnail.setImageBitmap(bitmap);
        TextView textView = (TextView) itemView.findViewById(R.id.tv_title);
        a.d.a.b.a(textView, "tv_title");
        textView.setText(displayedTitle);
        // A new listener on every bind, so a recycled row opens its current folder, not a previous
        // one.
        itemView.setOnClickListener(new FolderClickListener(folderViewHolder, folder, displayedTitle));
    }

    @Override
    public final RecyclerView.v a(ViewGroup parent, int viewType) {
        a.d.a.b.b(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_home_article_layout_view_holder, parent, false);
        a.d.a.b.a(view, "LayoutInflater.from(pare\u2026      false\n            )");
        return new FolderViewHolder(view);
    }

    public final class FolderViewHolder extends RecyclerView.v {
        public FolderViewHolder(View itemView) {
            super(itemView);
            a.d.a.b.b(itemView, "itemView");
        }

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
            // Show the interstitial if it is loaded; the article is opened from the ad listener
            if (this.holder.getOuter().homeActivity.getInterstitialAd().a()) {
                this.holder.getOuter().homeActivity.getInterstitialAd().b();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
            this.holder.getOuter().homeActivity.getInterstitialAd().a(new b_2() {
                @Override
                public final void a() {
                }

                @Override
                public final void d() {
                    FolderViewHolder.openArticle(FolderClickListener.this.holder, FolderClickListener.this.folder, FolderClickListener.this.title);
                    // Requests the next ad after opening, so a later click has one to show.
                    FolderClickListener.this.holder.getOuter().homeActivity.getInterstitialAd().a(new d_2.a_2().a());
                }

                @Override
                public final void b() {
                }

                @Override
                public final void a(int errorCode) {
                    FolderViewHolder.openArticle(FolderClickListener.this.holder, FolderClickListener.this.folder, FolderClickListener.this.title);
                    // The article is opened here too, so a failed ad still leads to it.
                    FolderClickListener.this.holder.getOuter().homeActivity.getInterstitialAd().a(new d_2.a_2().a());
                }

                @Override
                public final void c() {
                }
            });
        }
    }
}
