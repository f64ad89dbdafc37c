package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home

import a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.business.QrCodeGameApi

import org.kodein.di.TypeReference

// Type reference used to look up the QR code game business layer in Kodein
internal class BusinessTypeRef : TypeReference<QrCodeGameApi>()
