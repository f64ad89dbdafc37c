/*
 * Gives Kodein a TypeReference token for binding or looking up QrCodeGameApi by type.
 */
package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.scanner

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.QrCodeGameApi
import org.kodein.di.TypeReference

class QrCodeGameRepositoryType : TypeReference<QrCodeGameApi>()
