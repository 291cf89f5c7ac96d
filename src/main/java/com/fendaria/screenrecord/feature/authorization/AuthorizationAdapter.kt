/*
 * Fills the permission list from three parallel resource arrays of images, titles and
 * descriptions. Row i uses entry i of each array.
 */
package com.fendaria.screenrecord.feature.authorization

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fendaria.screenrecord.R

class AuthorizationAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The arrays are read when the adapter is constructed, using the context passed in.
     */
    private val imageArray = context.resources.obtainTypedArray(R.array.authorization_array_image)
    private val titleArray = context.resources.obtainTypedArray(R.array.authorization_array_title)
    private val descriptionArray = context.resources.obtainTypedArray(R.array.authorization_array_description)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewItem = LayoutInflater.from(parent.context).inflate(R.layout.item_authorization, parent,false)
        return AuthorizationViewHolder(viewItem)
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates AuthorizationViewHolder. The -1
     * is what getResourceId returns when an entry is not a resource reference.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AuthorizationViewHolder
        viewHolder.imageAuthorization.setImageResource(imageArray.getResourceId(position,-1))
        viewHolder.textTitle.setText(titleArray.getResourceId(position,-1))
        viewHolder.textDescription.setText(descriptionArray.getResourceId(position,-1))
    }

    /**
     * The row count comes from the image array alone. With 5 images, positions 0 to 4 are bound,
     * so the title and description arrays need at least 5 entries as well.
     */
    override fun getItemCount(): Int {
        return imageArray.length()
    }

    class AuthorizationViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        val imageAuthorization: ImageView = itemView.findViewById(R.id.item_authorization_image)
        val textTitle : TextView = itemView.findViewById(R.id.item_authorization_main_text)
        val textDescription : TextView = itemView.findViewById(R.id.item_authorization_description)
    }
}
