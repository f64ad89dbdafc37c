/*
 * Connects an exhibitor profile activity to its inflated layout. The constructor looks up each
 * required view by id, stores it in the activity's fields, and attaches debounced click listeners
 * that call the activity's handlers. It also reads one pixel dimension. unbind undoes all of this:
 * it nulls the activity's fields, removes every listener and clears its own references. The
 * constructor needs a root view that already contains every id, and unbind works only once.
 */
package a2z.Mobile.BaseMultiEvent.rewrite.exhibitor.detail;

import a2z.Mobile.BaseMultiEvent.widget.DetailWebView2;
import a2z.Mobile.Event5969.R;

import android.content.res.Resources;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mikepenz.iconics.view.IconicsTextView;

public class ExhibitorProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then treats null as meaning the bindings are already cleared.
   */
  private ExhibitorProfileActivity target;

  /**
   * These views are kept only so unbind can remove their click listeners. Views bound by handler
   * alone, such as the map-it, notes and visited views, are held nowhere else.
   */
  private View fabView;

  private View companyEmailView;

  private View companyWebsiteView;

  private View companyPhoneView;

  private View calendarSvView;

  private View calendarTbView;

  private View mapItSvView;

  private View mapItTbView;

  private View notesTbView;

  private View notesSvView;

  private View visitedSvView;

  private View visitedTbView;

  public ExhibitorProfileActivity_ViewBinding(ExhibitorProfileActivity target, View source) {
    this.target = target;

    // The description string goes into the exception thrown when the id is missing from source or
    // the view is not of the requested class.
    target.expandedTitlebar = Utils.findRequiredViewAsType(source, R.id.expanded_titlebar, "field 'expandedTitlebar'", LinearLayout.class);
    // A scratch variable, reused for every view that needs both a field and a click listener.
    View view;
    view = Utils.findRequiredView(source, R.id.fab_exhibitor_fav, "field 'fab' and method 'onExhibitorFabClick'");
    target.fab = Utils.castView(view, R.id.fab_exhibitor_fav, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // ButterKnife's debouncing listener shares one enabled flag across all its instances. After a
    // click, later taps on any bound view are dropped until the main thread re-enables the flag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExhibitorFabClick();
      }
    });
    target.exhibitorActions = Utils.findRequiredViewAsType(source, R.id.exhibitor_actions, "field 'exhibitorActions'", LinearLayout.class);
    target.mainContent = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainContent'", CoordinatorLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll, "field 'nestedScrollView'", NestedScrollView.class);
    target.exhibitorActionsToolbar = Utils.findRequiredViewAsType(source, R.id.exhibitor_actions_toolbar, "field 'exhibitorActionsToolbar'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.exhibitor_name, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.exhibitor_subtitle, "field 'subtitle'", TextView.class);
    target.exhibitorLogo = Utils.findRequiredViewAsType(source, R.id.exhibitor_logo, "field 'exhibitorLogo'", ImageView.class);
    target.mapItIcon = Utils.findRequiredViewAsType(source, R.id.mapit_icon, "field 'mapItIcon'", ImageView.class);
    target.visitedIcon = Utils.findRequiredViewAsType(source, R.id.visited_icon, "field 'visitedIcon'", ImageView.class);
    target.notesIcon = Utils.findRequiredViewAsType(source, R.id.notes_icon, "field 'notesIcon'", ImageView.class);
    target.visitedIconToolbar = Utils.findRequiredViewAsType(source, R.id.visited_icon_tb, "field 'visitedIconToolbar'", IconicsTextView.class);
    target.detailBody = Utils.findRequiredViewAsType(source, R.id.exhibitor_detail_body, "field 'detailBody'", DetailWebView2.class);
    target.exhibitorLogoCard = Utils.findRequiredViewAsType(source, R.id.exhibitor_logo_card, "field 'exhibitorLogoCard'", CardView.class);
    target.exhibitorContactCard = Utils.findRequiredViewAsType(source, R.id.exhibitor_contact_card, "field 'exhibitorContactCard'", CardView.class);
    // Email, website and phone all call the same onClick(View) and pass the clicked view, so the
    // activity has to tell them apart by that view.
    view = Utils.findRequiredView(source, R.id.company_email, "field 'companyEmail' and method 'onClick'");
    target.companyEmail = Utils.castView(view, R.id.company_email, "field 'companyEmail'", TextView.class);
    companyEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.company_website, "field 'companyWebsite' and method 'onClick'");
    target.companyWebsite = Utils.castView(view, R.id.company_website, "field 'companyWebsite'", TextView.class);
    companyWebsiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.company_phone, "field 'companyPhone' and method 'onClick'");
    target.companyPhone = Utils.castView(view, R.id.company_phone, "field 'companyPhone'", TextView.class);
    companyPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mapItSvLabel = Utils.findRequiredViewAsType(source, R.id.map_it_sv_label, "field 'mapItSvLabel'", TextView.class);
    // Each action is bound twice, once through its Sv view and once through its Tb view, and both
    // call the same handler.
    view = Utils.findRequiredView(source, R.id.calendar_sv, "field 'calendarSv' and method 'onMeetingClick'");
    target.calendarSv = Utils.castView(view, R.id.calendar_sv, "field 'calendarSv'", LinearLayout.class);
    calendarSvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMeetingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.calendar_tb, "field 'calendarTb' and method 'onMeetingClick'");
    target.calendarTb = Utils.castView(view, R.id.calendar_tb, "field 'calendarTb'", LinearLayout.class);
    calendarTbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMeetingClick();
      }
    });
    target.calendarSvIcon = Utils.findRequiredViewAsType(source, R.id.calendar_icon, "field 'calendarSvIcon'", ImageView.class);
    target.calendarSvLabel = Utils.findRequiredViewAsType(source, R.id.calendar_sv_label, "field 'calendarSvLabel'", TextView.class);
    target.notesSvLabel = Utils.findRequiredViewAsType(source, R.id.notes_sv_label, "field 'notesSvLabel'", TextView.class);
    target.visitedSvLabel = Utils.findRequiredViewAsType(source, R.id.visited_sv_label, "field 'visitedSvLabel'", TextView.class);
    // Bound by handler only, with no field on the activity, so this listener can be cleared only
    // through mapItSvView.
    view = Utils.findRequiredView(source, R.id.map_it_sv, "method 'onMapItClick'");
    mapItSvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapItClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.map_it_tb, "method 'onMapItClick'");
    mapItTbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapItClick();
      }
    });
    // The notes pair is bound in Tb-then-Sv order, but both views call onNotesClick either way.
    view = Utils.findRequiredView(source, R.id.notes_tb, "method 'onNotesClick'");
    notesTbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.notes_sv, "method 'onNotesClick'");
    notesSvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotesClick();
      }
    });
    // The two visited views call onVisitedClick; the visited icon and label are bound as plain
    // fields above.
    view = Utils.findRequiredView(source, R.id.visited_sv, "method 'onVisitedClick'");
    visitedSvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisitedClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.visited_tb, "method 'onVisitedClick'");
    visitedTbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVisitedClick();
      }
    });

    // The value is converted to whole pixels for the current display density and stored as an int
    // on the activity.
    Resources res = source.getContext().getResources();
    target.actionToolbarHeight = res.getDimensionPixelSize(R.dimen.action_toolbar_height);
  }

  @Override
  public void unbind() {
    ExhibitorProfileActivity target = this.target;
    // A second call to unbind fails here instead of clearing views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are nulled, so the cleared state is already recorded
    // before the activity's fields are touched.
    this.target = null;

    // Clearing these fields stops the activity from holding the views once unbound. Fields that
    // this class does not set, such as actionToolbarHeight, are left alone.
    target.expandedTitlebar = null;
    target.fab = null;
    target.exhibitorActions = null;
    target.mainContent = null;
    target.nestedScrollView = null;
    target.exhibitorActionsToolbar = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.title = null;
    target.subtitle = null;
    target.exhibitorLogo = null;
    target.mapItIcon = null;
    target.visitedIcon = null;
    target.notesIcon = null;
    target.visitedIconToolbar = null;
    target.detailBody = null;
    target.exhibitorLogoCard = null;
    target.exhibitorContactCard = null;
    target.companyEmail = null;
    target.companyWebsite = null;
    target.companyPhone = null;
    target.mapItSvLabel = null;
    target.calendarSv = null;
    target.calendarTb = null;
    target.calendarSvIcon = null;
    target.calendarSvLabel = null;
    target.notesSvLabel = null;
    target.visitedSvLabel = null;

    // Each listener is removed before its reference is dropped, because the listeners hold the
    // activity and would keep it reachable through the views.
    fabView.setOnClickListener(null);
    fabView = null;
    companyEmailView.setOnClickListener(null);
    companyEmailView = null;
    companyWebsiteView.setOnClickListener(null);
    companyWebsiteView = null;
    companyPhoneView.setOnClickListener(null);
    companyPhoneView = null;
    calendarSvView.setOnClickListener(null);
    calendarSvView = null;
    calendarTbView.setOnClickListener(null);
    calendarTbView = null;
    mapItSvView.setOnClickListener(null);
    mapItSvView = null;
    mapItTbView.setOnClickListener(null);
    mapItTbView = null;
    notesTbView.setOnClickListener(null);
    notesTbView = null;
    notesSvView.setOnClickListener(null);
    notesSvView = null;
    visitedSvView.setOnClickListener(null);
    visitedSvView = null;
    visitedTbView.setOnClickListener(null);
    visitedTbView = null;
  }
}
