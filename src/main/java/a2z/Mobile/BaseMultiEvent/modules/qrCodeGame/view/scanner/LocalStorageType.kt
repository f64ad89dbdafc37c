/*
 * Gives Kodein a TypeReference token for binding or looking up LocalStorage by type.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.scanner

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage
import org.kodein.di.TypeReference

class LocalStorageType : TypeReference<LocalStorage>()
