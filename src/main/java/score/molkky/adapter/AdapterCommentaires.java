/*
 * Feeds a RecyclerView with a list of comments, each row showing an image resource and the text of
 * the Commentaire at that position. A holder is inflated once, and each bind refreshes only its
 * image and text.
 */
package score.molkky.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import score.molkky.R;
import score.molkky.game.Commentaire;

public class AdapterCommentaires extends RecyclerView.Adapter<AdapterCommentaires.ViewHolder> {

	ArrayList<Commentaire> lesCommentaires;
	Context context;

	public AdapterCommentaires(Context context, ArrayList<Commentaire> lesCommentaires) {
		this.context = context;
		this.lesCommentaires = lesCommentaires;
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		public TextView tvCommentaires;
		public ImageView ivImage;

		public ViewHolder(Context context, View v) {
			super(v);
			ivImage = (ImageView) v.findViewById(R.id.imageViewImage);
			tvCommentaires = (TextView) v.findViewById(R.id.textViewCommentaire);
		}
	}

	@Override
	public AdapterCommentaires.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_commentaire, parent, false);
		ViewHolder vh = new ViewHolder(context, v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		// getImageId must give a drawable resource id, since it is passed straight to
		// setImageResource.
		holder.ivImage.setImageResource(lesCommentaires.get(position).getImageId());
		holder.tvCommentaires.setText(lesCommentaires.get(position).getCommentaire());
	}

	@Override
	public int getItemCount() {
		// The list is the one given to the constructor, so the row count follows its current size.
		return lesCommentaires.size();
	}
}
