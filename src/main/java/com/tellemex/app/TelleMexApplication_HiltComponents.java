/*
 * Declares the dependency-injection component tree for the app as nested Dagger component and
 * subcomponent types, each tied to a Hilt Android scope. SingletonC is the root and lists the
 * app's own modules; ActivityRetainedC and ServiceC hang below it, ActivityC and ViewModelC below
 * ActivityRetainedC, FragmentC and ViewC below ActivityC, and ViewWithFragmentC below FragmentC.
 * Each parent attaches its children through a small builder module that binds the Hilt builder
 * interface to the child's concrete Builder, so Hilt's component managers can ask for the
 * interface type. Because a child is only reachable from a parent instance, the components must be
 * built top-down, and a child sees every binding of its ancestors but none of its siblings'.
 */
package com.tellemex.app;

import com.tellemex.app.androidauto.TelleMexCarMediaEntryPoint;
import com.tellemex.app.core.database.DatabaseModule;
import com.tellemex.app.core.datastore.DataStoreModule;
import com.tellemex.app.core.diagnostics.DiagnosticLoggingEntryPoint;
import com.tellemex.app.core.network.NetworkModule;
import com.tellemex.app.data.repo.RepositoryModule;
import com.tellemex.app.playback.notification.PlaybackActionReceiverEntryPoint;
import com.tellemex.app.playback.sync.PlaybackProgressSyncWorkerEntryPoint;
import com.tellemex.app.ui.StartupViewModel_HiltModules;
import com.tellemex.app.ui.components.MiniPlayerViewModel_HiltModules;
import com.tellemex.app.ui.navigation.RootViewModel_HiltModules;
import com.tellemex.app.ui.screens.AboutViewModel_HiltModules;
import com.tellemex.app.ui.screens.AppAppearanceViewModel_HiltModules;
import com.tellemex.app.ui.screens.AuthorDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.AuthorsBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.BookDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.BookmarksBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.BooksBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.CollectionDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.CollectionPickerViewModel_HiltModules;
import com.tellemex.app.ui.screens.CollectionsBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.CustomizeViewModel_HiltModules;
import com.tellemex.app.ui.screens.DownloadsViewModel_HiltModules;
import com.tellemex.app.ui.screens.GenreDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.GenresBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.HomeMenuViewModel_HiltModules;
import com.tellemex.app.ui.screens.HomeViewModel_HiltModules;
import com.tellemex.app.ui.screens.NarratorDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.NarratorsBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.PlayerViewModel_HiltModules;
import com.tellemex.app.ui.screens.PlaylistDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.PlaylistsBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.SearchViewModel_HiltModules;
import com.tellemex.app.ui.screens.SeriesBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.SeriesDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.ServerConnectionViewModel_HiltModules;
import com.tellemex.app.ui.screens.ServerManagementViewModel_HiltModules;
import com.tellemex.app.ui.screens.SettingsViewModel_HiltModules;
import com.tellemex.app.ui.screens.auth.AddServerViewModel_HiltModules;
import com.tellemex.app.ui.screens.auth.LibraryPickerViewModel_HiltModules;
import com.tellemex.app.ui.screens.auth.LoginViewModel_HiltModules;
import com.tellemex.app.ui.screens.auth.ServersViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeAlbumDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeAlbumsViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeArtistDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeArtistsViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeCustomizeViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeDownloadedViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeDownloadsViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeEqualizerViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeFavoriteSongsViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeHomeMenuViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeHomeViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeLoginViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeMusicRadioViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromePlayerViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromePlaylistDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromePlaylistPickerViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromePlaylistsViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeRadiosViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeSearchViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeSettingsViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeSongsViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

/**
 * Holder for the nested component types and builder modules; the only members that matter are the
 * nested declarations, read by Dagger when it builds the object graph.
 */
public final class TelleMexApplication_HiltComponents {
  /**
   * Private so the holder is never instantiated.
   */
  private TelleMexApplication_HiltComponents() {
  }

  /**
   * Root component for the whole process. Besides the app's data store, database, network and
   * repository modules, it installs ActivityRetainedCBuilderModule and ServiceCBuilderModule,
   * which are what make ActivityRetainedC and ServiceC its subcomponents. Both the jakarta and
   * javax Singleton annotations are applied, so bindings marked with either scope annotation can
   * be held here. The implemented entry-point interfaces let code that is not itself injected,
   * such as the car media, diagnostic logging, playback action receiver and progress sync worker
   * entry points, read bindings straight from this component.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          DataStoreModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          NetworkModule.class,
          RepositoryModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements TelleMexApplication_GeneratedInjector,
      TelleMexCarMediaEntryPoint,
      DiagnosticLoggingEntryPoint,
      PlaybackActionReceiverEntryPoint,
      PlaybackProgressSyncWorkerEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * Scope that outlives configuration changes of an activity. It carries one KeyModule per view
   * model, and the same view models appear as BindsModule entries in ViewModelC; a new view model
   * needs its KeyModule here and its BindsModule there, or the two lists fall out of step.
   * ActivityCBuilderModule and ViewModelCBuilderModule make ActivityC and ViewModelC its children,
   * which is why both get their builders from an ActivityRetainedC instance. The lifecycle and
   * SavedStateHandle wrapper modules supply the retained lifecycle and saved state that view
   * models can ask for.
   */
  @Subcomponent(
      modules = {
          AboutViewModel_HiltModules.KeyModule.class,
          AddServerViewModel_HiltModules.KeyModule.class,
          AppAppearanceViewModel_HiltModules.KeyModule.class,
          AuthorDetailViewModel_HiltModules.KeyModule.class,
          AuthorsBrowseViewModel_HiltModules.KeyModule.class,
          BookDetailViewModel_HiltModules.KeyModule.class,
          BookmarksBrowseViewModel_HiltModules.KeyModule.class,
          BooksBrowseViewModel_HiltModules.KeyModule.class,
          CollectionDetailViewModel_HiltModules.KeyModule.class,
          CollectionPickerViewModel_HiltModules.KeyModule.class,
          CollectionsBrowseViewModel_HiltModules.KeyModule.class,
          CustomizeViewModel_HiltModules.KeyModule.class,
          DownloadsViewModel_HiltModules.KeyModule.class,
          GenreDetailViewModel_HiltModules.KeyModule.class,
          GenresBrowseViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HomeMenuViewModel_HiltModules.KeyModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LibraryPickerViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MiniPlayerViewModel_HiltModules.KeyModule.class,
          NarratorDetailViewModel_HiltModules.KeyModule.class,
          NarratorsBrowseViewModel_HiltModules.KeyModule.class,
          NavidromeAlbumDetailViewModel_HiltModules.KeyModule.class,
          NavidromeAlbumsViewModel_HiltModules.KeyModule.class,
          NavidromeArtistDetailViewModel_HiltModules.KeyModule.class,
          NavidromeArtistsViewModel_HiltModules.KeyModule.class,
          NavidromeBrowseViewModel_HiltModules.KeyModule.class,
          NavidromeCustomizeViewModel_HiltModules.KeyModule.class,
          NavidromeDownloadedViewModel_HiltModules.KeyModule.class,
          NavidromeDownloadsViewModel_HiltModules.KeyModule.class,
          NavidromeEqualizerViewModel_HiltModules.KeyModule.class,
          NavidromeFavoriteSongsViewModel_HiltModules.KeyModule.class,
          NavidromeHomeMenuViewModel_HiltModules.KeyModule.class,
          NavidromeHomeViewModel_HiltModules.KeyModule.class,
          NavidromeLoginViewModel_HiltModules.KeyModule.class,
          NavidromeMusicRadioViewModel_HiltModules.KeyModule.class,
          NavidromePlayerViewModel_HiltModules.KeyModule.class,
          NavidromePlaylistDetailViewModel_HiltModules.KeyModule.class,
          NavidromePlaylistPickerViewModel_HiltModules.KeyModule.class,
          NavidromePlaylistsViewModel_HiltModules.KeyModule.class,
          NavidromeRadiosViewModel_HiltModules.KeyModule.class,
          NavidromeSearchViewModel_HiltModules.KeyModule.class,
          NavidromeSettingsViewModel_HiltModules.KeyModule.class,
          NavidromeSongsViewModel_HiltModules.KeyModule.class,
          PlayerViewModel_HiltModules.KeyModule.class,
          PlaylistDetailViewModel_HiltModules.KeyModule.class,
          PlaylistsBrowseViewModel_HiltModules.KeyModule.class,
          RootViewModel_HiltModules.KeyModule.class,
          SearchViewModel_HiltModules.KeyModule.class,
          SeriesBrowseViewModel_HiltModules.KeyModule.class,
          SeriesDetailViewModel_HiltModules.KeyModule.class,
          ServerConnectionViewModel_HiltModules.KeyModule.class,
          ServerManagementViewModel_HiltModules.KeyModule.class,
          ServersViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          StartupViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Builder that Hilt's retained component manager obtains through the
    // ActivityRetainedComponentBuilder binding in ActivityRetainedCBuilderModule; its methods come
    // from that Hilt interface, so nothing is declared here.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Per-activity scope, created from ActivityRetainedC, so it sees singleton and retained bindings
   * plus its own. Through MainActivity_GeneratedInjector it injects the main activity. The two
   * default-view-model-factory entry points let Hilt hand the activity a view-model factory, and
   * FragmentCBuilderModule and ViewCBuilderModule make FragmentC and ViewC its children.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // Bound to ActivityComponentBuilder in ActivityCBuilderModule, which is how
    // ActivityComponentManager reaches it through ActivityComponentBuilderEntryPoint on
    // ActivityRetainedC.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Scope for a single view model instance. It is a child of ActivityRetainedC, not of ActivityC,
   * so activity-, fragment- and view-scoped bindings are invisible to view models; only singleton
   * and retained bindings plus these modules are reachable. Each BindsModule contributes one view
   * model, and HiltViewModelFactory reads them through ViewModelFactoriesEntryPoint when asked to
   * create a view model. A view model listed in ActivityRetainedC's KeyModules but missing here
   * would have no binding to create it from.
   */
  @Subcomponent(
      modules = {
          AboutViewModel_HiltModules.BindsModule.class,
          AddServerViewModel_HiltModules.BindsModule.class,
          AppAppearanceViewModel_HiltModules.BindsModule.class,
          AuthorDetailViewModel_HiltModules.BindsModule.class,
          AuthorsBrowseViewModel_HiltModules.BindsModule.class,
          BookDetailViewModel_HiltModules.BindsModule.class,
          BookmarksBrowseViewModel_HiltModules.BindsModule.class,
          BooksBrowseViewModel_HiltModules.BindsModule.class,
          CollectionDetailViewModel_HiltModules.BindsModule.class,
          CollectionPickerViewModel_HiltModules.BindsModule.class,
          CollectionsBrowseViewModel_HiltModules.BindsModule.class,
          CustomizeViewModel_HiltModules.BindsModule.class,
          DownloadsViewModel_HiltModules.BindsModule.class,
          GenreDetailViewModel_HiltModules.BindsModule.class,
          GenresBrowseViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeMenuViewModel_HiltModules.BindsModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LibraryPickerViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MiniPlayerViewModel_HiltModules.BindsModule.class,
          NarratorDetailViewModel_HiltModules.BindsModule.class,
          NarratorsBrowseViewModel_HiltModules.BindsModule.class,
          NavidromeAlbumDetailViewModel_HiltModules.BindsModule.class,
          NavidromeAlbumsViewModel_HiltModules.BindsModule.class,
          NavidromeArtistDetailViewModel_HiltModules.BindsModule.class,
          NavidromeArtistsViewModel_HiltModules.BindsModule.class,
          NavidromeBrowseViewModel_HiltModules.BindsModule.class,
          NavidromeCustomizeViewModel_HiltModules.BindsModule.class,
          NavidromeDownloadedViewModel_HiltModules.BindsModule.class,
          NavidromeDownloadsViewModel_HiltModules.BindsModule.class,
          NavidromeEqualizerViewModel_HiltModules.BindsModule.class,
          NavidromeFavoriteSongsViewModel_HiltModules.BindsModule.class,
          NavidromeHomeMenuViewModel_HiltModules.BindsModule.class,
          NavidromeHomeViewModel_HiltModules.BindsModule.class,
          NavidromeLoginViewModel_HiltModules.BindsModule.class,
          NavidromeMusicRadioViewModel_HiltModules.BindsModule.class,
          NavidromePlayerViewModel_HiltModules.BindsModule.class,
          NavidromePlaylistDetailViewModel_HiltModules.BindsModule.class,
          NavidromePlaylistPickerViewModel_HiltModules.BindsModule.class,
          NavidromePlaylistsViewModel_HiltModules.BindsModule.class,
          NavidromeRadiosViewModel_HiltModules.BindsModule.class,
          NavidromeSearchViewModel_HiltModules.BindsModule.class,
          NavidromeSettingsViewModel_HiltModules.BindsModule.class,
          NavidromeSongsViewModel_HiltModules.BindsModule.class,
          PlayerViewModel_HiltModules.BindsModule.class,
          PlaylistDetailViewModel_HiltModules.BindsModule.class,
          PlaylistsBrowseViewModel_HiltModules.BindsModule.class,
          RootViewModel_HiltModules.BindsModule.class,
          SearchViewModel_HiltModules.BindsModule.class,
          SeriesBrowseViewModel_HiltModules.BindsModule.class,
          SeriesDetailViewModel_HiltModules.BindsModule.class,
          ServerConnectionViewModel_HiltModules.BindsModule.class,
          ServerManagementViewModel_HiltModules.BindsModule.class,
          ServersViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          StartupViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Builder bound to ViewModelComponentBuilder in ViewModelCBuilderModule; HiltViewModelFactory
    // uses that interface to start a new ViewModelC for each view model it creates.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Per-fragment scope created from ActivityC, so a fragment sees activity bindings as well as
   * everything above. Its only module, ViewWithFragmentCBuilderModule, makes ViewWithFragmentC its
   * child, and the entry points expose the fragment's default view-model factory and the builder
   * for views attached to a fragment.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Bound to FragmentComponentBuilder in FragmentCBuilderModule, which FragmentComponentManager
     * reaches through FragmentComponentBuilderEntryPoint on ActivityC.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Scope for a view attached directly to an activity. It installs no modules of its own, so a
   * view injected here gets only what ActivityC and its ancestors provide, and it has no children.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Bound to ViewComponentBuilder in ViewCBuilderModule and reached by ViewComponentManager
     * through ActivityC.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Scope for a view hosted by a fragment, created from FragmentC. Like ViewC it adds no modules,
   * but since its parent is FragmentC it can also see fragment bindings that ViewC cannot.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Bound to ViewWithFragmentComponentBuilder in ViewWithFragmentCBuilderModule;
     * ViewComponentManager reaches it through the entry point implemented by FragmentC.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Per-service scope created straight from SingletonC, so a service sees only singleton bindings
   * and none from activity or retained scopes.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * Bound to ServiceComponentBuilder in ServiceCBuilderModule, and ServiceComponentManager
     * fetches it through ServiceComponentBuilderEntryPoint on SingletonC.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Installed only in FragmentC; the subcomponents attribute is what makes ViewWithFragmentC a
   * child of FragmentC rather than of any other scope.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Lets code that asks for the Hilt builder interface receive this concrete builder; without it
     * the component manager would find no binding for the interface type.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed only in ActivityC, which makes FragmentC an activity child.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Exposes FragmentC.Builder under the Hilt FragmentComponentBuilder type that
     * FragmentComponentManager requests.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed only in ActivityC, so ViewC is an activity child and a sibling of FragmentC.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Exposes ViewC.Builder as ViewComponentBuilder for ViewComponentManager.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed only in ActivityRetainedC; this placement is what keeps view models off the activity
   * scope and lets them outlive activity recreation.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Exposes ViewModelC.Builder as ViewModelComponentBuilder, the type HiltViewModelFactory
     * depends on.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed only in ActivityRetainedC, so a fresh ActivityC can be built from the same retained
   * parent each time an activity is recreated.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Exposes ActivityC.Builder as ActivityComponentBuilder for ActivityComponentManager.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed only in SingletonC, which puts ActivityRetainedC directly under the root.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Exposes ActivityRetainedC.Builder as ActivityRetainedComponentBuilder, reached through the
     * builder entry point on SingletonC.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed only in SingletonC, which puts ServiceC directly under the root alongside
   * ActivityRetainedC.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Exposes ServiceC.Builder as ServiceComponentBuilder, the type ServiceComponentManager
     * requests.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
