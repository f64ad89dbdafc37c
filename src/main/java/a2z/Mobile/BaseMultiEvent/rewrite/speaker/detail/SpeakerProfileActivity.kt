package a2z.Mobile.BaseMultiEvent.rewrite.speaker.detail

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.ExtrasActivity

class SpeakerProfileActivity : ExtrasActivity()
