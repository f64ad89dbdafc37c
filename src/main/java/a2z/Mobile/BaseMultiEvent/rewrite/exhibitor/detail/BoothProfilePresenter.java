/*
 * Shows one booth's profile and lets the user mark it as a favorite or as visited. A booth comes
 * in through attachView, either as a parcel in the extras or as an id that is loaded from the
 * booth repository off the main thread. A favorite or visited change is saved through the user
 * repository first. The presenter then rebuilds the booth with the new flag and pushes a message
 * and the booth to the view. All view calls go through the shared view field, which is null before
 * attachView and after detachView.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail;

import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsEventBuilder;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsLogger;
import a2z.Mobile.BaseMultiEvent.rewrite.analytics.AnalyticsManager;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Booth;
import a2z.Mobile.BaseMultiEvent.rewrite.data.repository.BoothRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.data.v2.UserRepository;
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator;

import android.os.Bundle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import timber.log.Timber;

public class BoothProfilePresenter implements ExhibitorProfileContract.Presenter {

  private final BoothRepository boothRepository;

  private final String eventId;
  /**
   * Null while detached; every access checks it, so results that arrive late are dropped rather
   * than shown.
   */
  private ExhibitorProfileContract.ProfileView view;

  /**
   * Read once when the presenter is constructed; it supplies the favorited and visited sets that
   * renderBooth checks.
   */
  private final UserRepository userRepository = ServiceLocator.getInstance().getUserRepository();

  BoothProfilePresenter(String eventId, BoothRepository boothRepository) {
    this.boothRepository = boothRepository;
    this.eventId = eventId;
  }

  @Override
  public void setFavorite(Booth booth, boolean isFavorite) {
    updateBoothState(booth, "IsFavoriteonDevice", isFavorite);
    // For example, isFavorite true gives "AddToExpoPlan" and false gives "RemoveFromExpoPlan"; the
    // booth id is sent as the label.
    String eventType = isFavorite ? "AddToExpoPlan" : "RemoveFromExpoPlan";
    AnalyticsManager.getInstance(ServiceLocator.getInstance().getAppContext())
        .track(AnalyticsEventBuilder.builder().action(eventType).category("BoothProfile")
            .details(AnalyticsEventBuilder.formatLabel("BoothProfile", "BoothID", booth.id()))
            .label(String.valueOf(booth.id())).build());
    // A second analytics channel: adding uses the dedicated expo-plan call, while removing goes
    // through the generic logEvent with a value of 0.
    if (isFavorite) {
    AnalyticsLogger.getInstance().logExpoPlanAdd("ExhibitorProfile", booth.id(), booth.name() ,"ExhibitorProfile");
    } else {
      AnalyticsLogger.getInstance().logEvent("(null)", "REMOVEFROMEXPOPLAN", "ExhibitorProfile", booth.id(), booth.name(), 0,"ExhibitorProfile");
    }

  }

  @Override
  public void setVisited(Booth booth, boolean isVisited) {
    updateBoothState(booth, "IsVisitedOnDevice", isVisited);
  }

  @Override
  public void attachView(ExhibitorProfileContract.ProfileView view, Bundle extras) {
    this.view = view;
    // extras must be non-null. The "booth" key is checked first, and if neither key is present
    // nothing is shown.
    if(extras.containsKey("booth")) {
      // The parceled booth is shown as-is, so its flags are not re-read from the user repository.
      Booth booth = extras.getParcelable("booth");
      if(this.view!=null){
        this.view.showBooth(booth);}
    }
    else if(extras.containsKey("boothid")){
      loadBooth(extras.getInt("boothid"));
    }
  }

  /**
   * The booth is fetched off the main thread and rendered on the main thread; a failed fetch is
   * logged and shows nothing.
   */
  private void loadBooth(int id) {
    // The returned Disposable is not kept, so detachView does not cancel the load; renderBooth's
    // view check drops the result instead.
    this.boothRepository.getBooth(eventId, id)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::renderBooth, Timber::e);
  }

  /**
   * The flags are recomputed from the current user's lists. A booth whose id is in the favorited
   * exhibitors shows as a favorite, and one in the visited exhibitors shows as visited.
   */
  private void renderBooth(Booth booth) throws Exception {
    if(view!=null)
      this.view.showBooth(copyBoothWithState(booth,
        userRepository.getCurrentUser().getFavoritedExhibitors().contains(booth.id()),
        userRepository.getCurrentUser().getVisitedExhibitors().contains(booth.id())));
  }

  @Override
  public void detachView() {
    this.view = null;
  }

  /**
   * state must be exactly "IsVisitedOnDevice" or "IsFavoriteonDevice"; any other string changes
   * nothing. For example, ("IsFavoriteonDevice", false) sets msgId to 6481 and clears the
   * favorite.
   */
  private void updateBoothState(Booth booth, String state, boolean value) {
    // id of the message shown for this state change
    int msgId = 6082;
    if (value) {
      if (state.equals("IsVisitedOnDevice")) {
        msgId = 6478;
      }
      if (state.equals("IsFavoriteonDevice")) {
        msgId = 6479;
      }
    } else {
      if (state.equals("IsVisitedOnDevice")) {
        msgId = 6480;
      }
      if (state.equals("IsFavoriteonDevice")) {
        msgId = 6481;
      }
    }
    // The change is saved before the copy is built. The copy keeps the other flag from the booth
    // that was passed in, so that booth must carry current flags.
    if (state.equals("IsVisitedOnDevice")) {
      userRepository.updateVisitedExhibitor(booth.id(), value);
      booth = copyBoothWithState(booth, booth.isFavorite(), value);
      if (view != null) {
        view.showMessage(msgId);
        view.showBooth(booth);
      }
    } else if (state.equals("IsFavoriteonDevice")) {
      userRepository.updateFavoritedExhibitor(booth.id(), value);
      booth = copyBoothWithState(booth, value, booth.isVisited());
      if (view != null) {
        view.showMessage(msgId);
        view.showBooth(booth);
      }
    }
  }

  /**
   * Booth values are rebuilt through the factory instead of being changed in place. The arguments
   * must follow the factory's order: isFavorite goes in slot 38 and isVisited in slot 42, which
   * are the places of the column38 and column42 values, and every other value is passed through.
   */
  private Booth copyBoothWithState(Booth booth, boolean isFavorite , boolean isVisited ){
      return Booth.Factory.INSTANCE.create(
              booth.id(),
              booth.name(),
              booth.imageName(),
              booth.pointsPerScan(),
              booth.isPartOfGamification(),
              booth.boothNumber(),
              booth.description(),
              booth.email(),
              booth.website(),
              booth.phone(),
              booth.column11(),
              booth.column12(),
              booth.column13(),
              booth.column14(),
              booth.column15(),
              booth.column16(),
              booth.column17(),
              booth.column18(),
              booth.column19(),
              booth.column20(),
              booth.column21(),
              booth.column22(),
              booth.column23(),
              booth.column24(),
              booth.column25(),
              booth.column26(),
              booth.column27(),
              booth.column28(),
              booth.column29(),
              booth.column30(),
              booth.column31(),
              booth.column32(),
              booth.column33(),
              booth.column34(),
              booth.column35(),
              booth.column36(),
              booth.column37(),
              isFavorite,
              booth.column39(),
              booth.column40(),
              booth.column41(),
              isVisited,
              booth.column43(),
              booth.column44());
  }

}
