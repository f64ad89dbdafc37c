/*
 * A distinct activity type; all its behaviour comes from ExtrasActivity.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.product.detail

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.ExtrasActivity

class ProductDetailActivity : ExtrasActivity()
