/*
 * A distinct activity type; all its behaviour comes from ExtrasActivity.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.pressrelease.detail

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.ExtrasActivity

class PressReleaseDetailActivity : ExtrasActivity()
