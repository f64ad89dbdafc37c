package a2z.Mobile.BaseMultiEvent.modules.qrCodeGame.view.home

import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.storage.LocalStorage

import org.kodein.di.TypeReference

// Type reference used to look up the local storage in Kodein
internal class LocalStorageTypeRef : TypeReference<LocalStorage>()
