package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail;

import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Booth;

import android.os.Bundle;

/**
 * The exhibitor profile screen and the presenter that loads its booth and changes the user's
 * favourite and visited marks.
 */
public interface ExhibitorProfileContract {

  interface Presenter {
    void setFavorite(Booth booth, boolean isFavorite);

    void setVisited(Booth booth, boolean isVisited);

    /** extras hold a "booth" Parcelable or a "boothid" int. */
    void attachView(ProfileView view, Bundle extras);

    void detachView();
  }

  interface ProfileView {
    void showBooth(Booth booth);

    /** msgId: the label id of the message. */
    void showMessage(int msgId);
  }
}
