/*
 * Shows one exhibitor's profile and hands its actions to a BoothProfilePresenter, which reads the
 * intent extras and answers through showBooth and showMessage. setupScreen lays out the screen,
 * wires the scroll check for the action bar copy and attaches the presenter; onDestroy detaches it
 * before unbinding. The booth field holds the last booth shown: the favourite, visited, meeting,
 * map and notes actions do nothing while it is null.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail;

import a2z.Mobile.BaseMultiEvent.rewrite.base.activity.BaseActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.data.domain.Booth;
import a2z.Mobile.BaseMultiEvent.rewrite.data.repository.BoothRepository;
import a2z.Mobile.BaseMultiEvent.rewrite.map.detail.MapActivity;
import a2z.Mobile.BaseMultiEvent.rewrite.notes.list.NoteListActivity;
import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator;
import a2z.Mobile.BaseMultiEvent.widget.DetailWebView2;
import a2z.Mobile.Event5969.R;

import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mikepenz.iconics.view.IconicsTextView;
import com.squareup.picasso.Picasso;

/**
 * An exhibitor's profile, opened with a "booth" Parcelable or a "boothid" extra: name, booth
 * number, logo, description and contact rows, the favourite FAB and the map-it, meeting, notes and
 * visited actions. Once the actions row has scrolled under the app bar, the same actions show in
 * the bar below the toolbar.
 */
public class ExhibitorProfileActivity extends BaseActivity implements ExhibitorProfileContract.ProfileView {

  LinearLayout expandedTitlebar;
  FloatingActionButton fab;
  LinearLayout exhibitorActions;
  CoordinatorLayout mainContent;
  NestedScrollView nestedScrollView;
  FrameLayout exhibitorActionsToolbar;
  Toolbar toolbar;
  AppBarLayout appBarLayout;
  TextView title;
  TextView subtitle;
  ImageView exhibitorLogo;
  ImageView mapItIcon;
  ImageView visitedIcon;
  ImageView notesIcon;
  IconicsTextView visitedIconToolbar;
  DetailWebView2 detailBody;
  CardView exhibitorLogoCard;
  CardView exhibitorContactCard;
  TextView companyEmail;
  TextView companyWebsite;
  TextView companyPhone;
  TextView mapItSvLabel;
  LinearLayout calendarSv;
  LinearLayout calendarTb;
  ImageView calendarSvIcon;
  TextView calendarSvLabel;
  TextView notesSvLabel;
  TextView visitedSvLabel;
  int actionToolbarHeight;

  /** The booth shown, with the user's flags; null until loaded. */
  Booth booth;

  private ExhibitorProfileContract.Presenter presenter;
  private Unbinder unbinder;

  @Override
  public void setupScreen() {
    setContentView(R.layout.activity_exhibitor_profile);
    unbinder = ButterKnife.bind(this);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // Example: with the actions row's bottom at 600 px and actionToolbarHeight at 120, the bar
    // copy appears once y passes 480 and hides at 480 or less.
    nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, x, y, oldX, oldY) ->
        exhibitorActionsToolbar.setVisibility(
            y > exhibitorActions.getBottom() - actionToolbarHeight ? View.VISIBLE : View.GONE));
    // BoothRepository.getInstance reads a lateinit field, so its init must have run before this
    // screen opens.
    presenter = new BoothProfilePresenter(ServiceLocator.getInstance().getEventId(), BoothRepository.getInstance());
    // The whole extras bundle goes over, so the presenter can take whichever of the two keys was
    // given.
    presenter.attachView(this, getIntent().getExtras());
  }

  @Override
  protected void onDestroy() {
    // Detaching first keeps a late presenter callback from reaching views that unbind has
    // released.
    presenter.detachView();
    unbinder.unbind();
    super.onDestroy();
  }

  @Override
  public void showBooth(Booth booth) {
    // Kept so each click handler acts on the booth now shown.
    this.booth = booth;
    title.setText(booth.name());
    showText(subtitle, booth.boothNumber());
    // An image name that is not a URL, such as "logo.png", hides the logo card.
    boolean hasLogo = URLUtil.isValidUrl(booth.imageName());
    exhibitorLogoCard.setVisibility(hasLogo ? View.VISIBLE : View.GONE);
    if (hasLogo) {
      Picasso.with(this).load(booth.imageName()).into(exhibitorLogo);
    }
    detailBody.showHtml(booth.description());
    // The non-short-circuit | updates all three rows; the card shows if any has text, so a phone
    // number alone still shows it.
    boolean hasContact = showText(companyEmail, booth.email()) | showText(companyWebsite, booth.website())
        | showText(companyPhone, booth.phone());
    exhibitorContactCard.setVisibility(hasContact ? View.VISIBLE : View.GONE);
    fab.setImageResource(booth.isFavorite() ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    // Unvisited, the icons are drawn at 40% opacity in both the actions row and its bar copy.
    visitedIcon.setAlpha(booth.isVisited() ? 1f : 0.4f);
    visitedIconToolbar.setAlpha(booth.isVisited() ? 1f : 0.4f);
    visitedSvLabel.setText(booth.isVisited() ? R.string.exhibitor_visited : R.string.exhibitor_mark_visited);
  }

  /** Shows the text, or hides the view when there is none; true if shown. */
  private boolean showText(TextView view, String text) {
    // Null and empty text both hide the view.
    view.setText(text);
    view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    return !TextUtils.isEmpty(text);
  }

  @Override
  public void showMessage(int msgId) {
    Toast.makeText(this, getLabel(msgId), Toast.LENGTH_SHORT).show();
  }

  void onExhibitorFabClick() {
    if (booth != null) {
      // Nothing on screen changes here; the star only flips when showBooth is called again.
      presenter.setFavorite(booth, !booth.isFavorite());
    }
  }

  void onVisitedClick() {
    if (booth != null) {
      presenter.setVisited(booth, !booth.isVisited());
    }
  }

  /** The e-mail, website and phone rows. */
  void onClick(View view) {
    // Rows are told apart by identity; any other view falls through to dialling.
    if (view == companyEmail) {
      startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + booth.email())));
    } else if (view == companyWebsite) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(booth.website())));
    } else {
      // ACTION_DIAL only fills in the dialler; the user still places the call.
      startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + booth.phone())));
    }
  }

  void onMapItClick() {
    openForBooth(MapActivity.class);
  }

  void onNotesClick() {
    openForBooth(NoteListActivity.class);
  }

  /** The meeting row (calendar_sv/_tb) asks the calendar for a new event with the exhibitor. */
  void onMeetingClick() {
    if (booth != null) {
      // Opens a calendar app's new-event form titled with the exhibitor's name; the user picks the
      // time.
      startActivity(new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
          .putExtra(CalendarContract.Events.TITLE, booth.name()));
    }
  }

  private void openForBooth(Class<?> screen) {
    if (booth != null) {
      // Both screens get the booth id under "boothid".
      startActivity(new Intent(this, screen).putExtra("boothid", booth.id()));
    }
  }
}
