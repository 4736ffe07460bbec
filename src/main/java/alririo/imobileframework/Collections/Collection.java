/*
 * Copies a Shopify Storefront collection into a plain model: the id as a string (stored in the
 * inherited id field), the title, the handle and, when the collection has one, its image source
 * URL.
 */
package alririo.imobileframework.Collections;

import android.support.annotation.NonNull;

import com.shopify.buy3.Storefront;

import alririo.imobileframework.GraphQLCustomModel;

import util.Util;

public final class Collection extends GraphQLCustomModel {

  
  public final String handle;
  public final String img_url;

  @NonNull public String title;
  
  public Collection(Storefront.Collection collection) {
    this.id = Util.checkNotNull(collection.getId().toString(), "id == null");
    this.title = Util.checkNotNull(collection.getTitle(), "title == null");
    this.handle = Util.checkNotNull(collection.getHandle(), "handle == null");
    // A collection without an image keeps img_url null, and the list adapter then draws its
    // no-image icon.
    if(collection.getImage() != null){
      this.img_url = Util.checkNotNull(collection.getImage().getSrc(), "image == null");
    } else {
      this.img_url = null;
    }
  }

 }
