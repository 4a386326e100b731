/*
 * Wires the application's object graph with Dagger and Hilt: one application-wide component and
 * child components for retained activity state, activities, fragments, views, ViewModels and
 * services. The app-wide component holds one lazily built, memoized provider per shared service.
 * Each provider calls a numbered SwitchingProvider whose switch case constructs the object and
 * pulls its dependencies from sibling providers, so a first request can set off a chain of
 * constructions. Child components keep references to their parents and are created through
 * builders that reject missing inputs. The ViewModel component maps 56 ViewModel classes to
 * providers that build a fresh ViewModel on each request but hand it the shared services.
 */
package com.tellemex.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.tellemex.app.core.database.AppDatabase;
import com.tellemex.app.core.database.DatabaseModule_ProvideAppDatabaseFactory;
import com.tellemex.app.core.database.DatabaseModule_ProvideDetailCacheDaoFactory;
import com.tellemex.app.core.database.DatabaseModule_ProvideLibraryDaoFactory;
import com.tellemex.app.core.database.DatabaseModule_ProvideServerDaoFactory;
import com.tellemex.app.core.database.DetailCacheDao;
import com.tellemex.app.core.database.LibraryDao;
import com.tellemex.app.core.database.ServerDao;
import com.tellemex.app.core.datastore.DataStoreModule_ProvidePreferencesDataStoreFactory;
import com.tellemex.app.core.datastore.SecureTokenStorage;
import com.tellemex.app.core.datastore.SessionPreferences;
import com.tellemex.app.core.diagnostics.DiagnosticLogManager;
import com.tellemex.app.core.network.ActiveEndpointHealthMonitor;
import com.tellemex.app.core.network.ActiveServerEndpointResolver;
import com.tellemex.app.core.network.NetworkModule_ProvideOkHttpClientFactory;
import com.tellemex.app.core.network.NetworkMonitor;
import com.tellemex.app.data.api.AudiobookshelfApi;
import com.tellemex.app.data.api.NavidromeApi;
import com.tellemex.app.data.realtime.AudiobookshelfRealtimeClient;
import com.tellemex.app.data.repo.NavidromeRepository;
import com.tellemex.app.data.repo.SessionRepository;
import com.tellemex.app.data.repo.SessionRepositoryImpl;
import com.tellemex.app.domain.usecase.BookProgressActionCoordinator;
import com.tellemex.app.downloads.manager.BookDownloadManager;
import com.tellemex.app.downloads.navidrome.NavidromeDownloadManager;
import com.tellemex.app.downloads.navidrome.NavidromeDownloadStorage;
import com.tellemex.app.downloads.storage.DownloadStorage;
import com.tellemex.app.playback.controller.PlaybackController;
import com.tellemex.app.playback.navidrome.NavidromePlayerController;
import com.tellemex.app.ui.StartupViewModel;
import com.tellemex.app.ui.StartupViewModel_HiltModules;
import com.tellemex.app.ui.StartupViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.StartupViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.components.MiniPlayerViewModel;
import com.tellemex.app.ui.components.MiniPlayerViewModel_HiltModules;
import com.tellemex.app.ui.components.MiniPlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.components.MiniPlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.navigation.RootViewModel;
import com.tellemex.app.ui.navigation.RootViewModel_HiltModules;
import com.tellemex.app.ui.navigation.RootViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.navigation.RootViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.AboutViewModel;
import com.tellemex.app.ui.screens.AboutViewModel_HiltModules;
import com.tellemex.app.ui.screens.AboutViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.AboutViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.AppAppearanceViewModel;
import com.tellemex.app.ui.screens.AppAppearanceViewModel_HiltModules;
import com.tellemex.app.ui.screens.AppAppearanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.AppAppearanceViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.AuthorDetailViewModel;
import com.tellemex.app.ui.screens.AuthorDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.AuthorDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.AuthorDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.AuthorsBrowseViewModel;
import com.tellemex.app.ui.screens.AuthorsBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.AuthorsBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.AuthorsBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.BookDetailViewModel;
import com.tellemex.app.ui.screens.BookDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.BookDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.BookDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.BookmarksBrowseViewModel;
import com.tellemex.app.ui.screens.BookmarksBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.BookmarksBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.BookmarksBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.BooksBrowseViewModel;
import com.tellemex.app.ui.screens.BooksBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.BooksBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.BooksBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.CollectionDetailViewModel;
import com.tellemex.app.ui.screens.CollectionDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.CollectionDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.CollectionDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.CollectionPickerViewModel;
import com.tellemex.app.ui.screens.CollectionPickerViewModel_HiltModules;
import com.tellemex.app.ui.screens.CollectionPickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.CollectionPickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.CollectionsBrowseViewModel;
import com.tellemex.app.ui.screens.CollectionsBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.CollectionsBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.CollectionsBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.CustomizeViewModel;
import com.tellemex.app.ui.screens.CustomizeViewModel_HiltModules;
import com.tellemex.app.ui.screens.CustomizeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.CustomizeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.DownloadsViewModel;
import com.tellemex.app.ui.screens.DownloadsViewModel_HiltModules;
import com.tellemex.app.ui.screens.DownloadsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.DownloadsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.GenreDetailViewModel;
import com.tellemex.app.ui.screens.GenreDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.GenreDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.GenreDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.GenresBrowseViewModel;
import com.tellemex.app.ui.screens.GenresBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.GenresBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.GenresBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.HomeMenuViewModel;
import com.tellemex.app.ui.screens.HomeMenuViewModel_HiltModules;
import com.tellemex.app.ui.screens.HomeMenuViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.HomeMenuViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.HomeViewModel;
import com.tellemex.app.ui.screens.HomeViewModel_HiltModules;
import com.tellemex.app.ui.screens.HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.NarratorDetailViewModel;
import com.tellemex.app.ui.screens.NarratorDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.NarratorDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.NarratorDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.NarratorsBrowseViewModel;
import com.tellemex.app.ui.screens.NarratorsBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.NarratorsBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.NarratorsBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.PlayerViewModel;
import com.tellemex.app.ui.screens.PlayerViewModel_HiltModules;
import com.tellemex.app.ui.screens.PlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.PlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.PlaylistDetailViewModel;
import com.tellemex.app.ui.screens.PlaylistDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.PlaylistDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.PlaylistDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.PlaylistsBrowseViewModel;
import com.tellemex.app.ui.screens.PlaylistsBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.PlaylistsBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.PlaylistsBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.SearchViewModel;
import com.tellemex.app.ui.screens.SearchViewModel_HiltModules;
import com.tellemex.app.ui.screens.SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.SeriesBrowseViewModel;
import com.tellemex.app.ui.screens.SeriesBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.SeriesBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.SeriesBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.SeriesDetailViewModel;
import com.tellemex.app.ui.screens.SeriesDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.SeriesDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.SeriesDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.ServerConnectionViewModel;
import com.tellemex.app.ui.screens.ServerConnectionViewModel_HiltModules;
import com.tellemex.app.ui.screens.ServerConnectionViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.ServerConnectionViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.ServerManagementViewModel;
import com.tellemex.app.ui.screens.ServerManagementViewModel_HiltModules;
import com.tellemex.app.ui.screens.ServerManagementViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.ServerManagementViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.SettingsViewModel;
import com.tellemex.app.ui.screens.SettingsViewModel_HiltModules;
import com.tellemex.app.ui.screens.SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.auth.AddServerViewModel;
import com.tellemex.app.ui.screens.auth.AddServerViewModel_HiltModules;
import com.tellemex.app.ui.screens.auth.AddServerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.auth.AddServerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.auth.LibraryPickerViewModel;
import com.tellemex.app.ui.screens.auth.LibraryPickerViewModel_HiltModules;
import com.tellemex.app.ui.screens.auth.LibraryPickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.auth.LibraryPickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.auth.LoginViewModel;
import com.tellemex.app.ui.screens.auth.LoginViewModel_HiltModules;
import com.tellemex.app.ui.screens.auth.LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.auth.LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.auth.ServersViewModel;
import com.tellemex.app.ui.screens.auth.ServersViewModel_HiltModules;
import com.tellemex.app.ui.screens.auth.ServersViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.auth.ServersViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeAlbumDetailViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeAlbumDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeAlbumDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeAlbumDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeAlbumsViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeAlbumsViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeAlbumsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeAlbumsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeArtistDetailViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeArtistDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeArtistDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeArtistDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeArtistsViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeArtistsViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeArtistsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeArtistsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeBrowseViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeBrowseViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeCustomizeViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeCustomizeViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeCustomizeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeCustomizeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeDownloadedViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeDownloadedViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeDownloadedViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeDownloadedViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeDownloadsViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeDownloadsViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeDownloadsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeDownloadsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeEqualizerViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeEqualizerViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeEqualizerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeEqualizerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeFavoriteSongsViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeFavoriteSongsViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeFavoriteSongsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeFavoriteSongsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeHomeMenuViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeHomeMenuViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeHomeMenuViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeHomeMenuViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeHomeViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeHomeViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeHomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeLoginViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeLoginViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeLoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeLoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeMusicRadioViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeMusicRadioViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeMusicRadioViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeMusicRadioViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromePlayerViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromePlayerViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromePlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromePlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromePlaylistDetailViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromePlaylistDetailViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromePlaylistDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromePlaylistDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromePlaylistPickerViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromePlaylistPickerViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromePlaylistPickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromePlaylistPickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromePlaylistsViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromePlaylistsViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromePlaylistsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromePlaylistsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeRadiosViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeRadiosViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeRadiosViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeRadiosViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeSearchViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeSearchViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeSettingsViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeSettingsViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeSongsViewModel;
import com.tellemex.app.ui.screens.navidrome.NavidromeSongsViewModel_HiltModules;
import com.tellemex.app.ui.screens.navidrome.NavidromeSongsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.tellemex.app.ui.screens.navidrome.NavidromeSongsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.tellemex.app.update.AppUpdateManager;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * Outer holder for every component class and builder in the graph. The only way in is the static
 * builder(), because the constructor is private and the real component is a private nested class.
 */
@SuppressWarnings("ALL")
public final class DaggerTelleMexApplication_HiltComponents_SingletonC {
    /**
     * Never called, so no instance of the outer holder class can exist.
     */
    private DaggerTelleMexApplication_HiltComponents_SingletonC() {
    }

    /**
     * Starts building the app-wide component. The caller must supply an ApplicationContextModule
     * before build() or the build fails.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the one input the app-wide component needs, the module that supplies the
     * application Context, then builds the component once with it.
     */
    public static final class Builder {
        /**
         * Stays null until applicationContextModule(...) is called. build() checks it and refuses
         * to continue while it is still null.
         */
        private ApplicationContextModule applicationContextModule;

        private Builder() {
        }

        /**
         * Rejects null at once with a NullPointerException from Preconditions.checkNotNull, so a
         * bad value fails here and not later inside a provider. Returns the builder so calls can
         * be chained.
         */
        public Builder applicationContextModule(
                ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        /**
         * Throws IllegalStateException if the context module was never set. Otherwise it
         * constructs one SingletonCImpl, and every provider and child component below hangs off
         * that instance. Calling build() twice makes two independent graphs with separate
         * singletons.
         */
        public TelleMexApplication_HiltComponents.SingletonC build() {
            Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
            return new SingletonCImpl(applicationContextModule);
        }
    }

    /**
     * App-wide component. It owns one memoized provider per shared service and exposes a few of
     * them directly as accessor methods. It also creates builders for the retained-activity and
     * service child components, which keep a reference back to this instance.
     */
    private static final class SingletonCImpl extends TelleMexApplication_HiltComponents.SingletonC {
        private final ApplicationContextModule applicationContextModule;

        /**
         * Reference to this component, passed into each SwitchingProvider and child builder so
         * they can reach the sibling providers declared below.
         */
        private final SingletonCImpl singletonCImpl = this;

        /**
         * Each Provider field below is assigned exactly once in initialize() and then read by
         * SwitchingProvider cases. Package-private access lets the nested provider classes and
         * child components read them directly. A null field means initialize() has not run yet.
         */
        Provider<AppDatabase> provideAppDatabaseProvider;

        Provider<ServerDao> provideServerDaoProvider;

        Provider<LibraryDao> provideLibraryDaoProvider;

        Provider<DetailCacheDao> provideDetailCacheDaoProvider;

        /**
         * Preferences DataStore built from the application Context. Memoizing it keeps a single
         * DataStore instance for the file, which SessionPreferences then wraps.
         */
        Provider<DataStore<Preferences>> providePreferencesDataStoreProvider;

        Provider<SessionPreferences> sessionPreferencesProvider;

        Provider<DiagnosticLogManager> diagnosticLogManagerProvider;

        Provider<SecureTokenStorage> secureTokenStorageProvider;

        /**
         * The one HTTP client shared by the API clients, the realtime client, the endpoint
         * resolver and health monitor, the Navidrome repository, the update manager and
         * AboutViewModel. Its construction takes the DiagnosticLogManager.
         */
        Provider<OkHttpClient> provideOkHttpClientProvider;

        Provider<AudiobookshelfApi> audiobookshelfApiProvider;

        Provider<NetworkMonitor> networkMonitorProvider;

        Provider<ActiveServerEndpointResolver> activeServerEndpointResolverProvider;

        Provider<AudiobookshelfRealtimeClient> audiobookshelfRealtimeClientProvider;

        /**
         * Typed as the implementation class, while sessionRepository() hands it out as the
         * SessionRepository interface. ViewModel cases also receive this same concrete instance.
         */
        Provider<SessionRepositoryImpl> sessionRepositoryImplProvider;

        Provider<NavidromeApi> navidromeApiProvider;

        Provider<NavidromeRepository> navidromeRepositoryProvider;

        Provider<DownloadStorage> downloadStorageProvider;

        Provider<BookDownloadManager> bookDownloadManagerProvider;

        Provider<PlaybackController> playbackControllerProvider;

        Provider<NavidromeDownloadStorage> navidromeDownloadStorageProvider;

        Provider<NavidromeDownloadManager> navidromeDownloadManagerProvider;

        Provider<NavidromePlayerController> navidromePlayerControllerProvider;

        Provider<AppUpdateManager> appUpdateManagerProvider;

        Provider<ActiveEndpointHealthMonitor> activeEndpointHealthMonitorProvider;

        /**
         * Stores the context module before initialize() runs. Providers read
         * singletonCImpl.applicationContextModule only when first called, but the field is final
         * and set first, so it is never null when a provider needs it.
         */
        SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
            this.applicationContextModule = applicationContextModuleParam;
            initialize(applicationContextModuleParam);

        }

        /**
         * Wires every app-wide provider without constructing anything. SwitchingProvider.get()
         * reads the sibling fields only when called, so the order of these assignments does not
         * matter as long as nothing calls get() before this method returns. DoubleCheck.provider
         * memoizes each one, so its first get() builds the object and later calls, from any
         * thread, return that same instance.
         */
        private void initialize(final ApplicationContextModule applicationContextModuleParam) {
            // Three DAO providers below call get() on this database provider. For example, the
            // first serverDao() call runs case 2, which runs case 1 to open the database. A later
            // LibraryDao request through case 3 reuses that same AppDatabase.
            this.provideAppDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 1));
            this.provideServerDaoProvider = DoubleCheck.provider(new SwitchingProvider<ServerDao>(singletonCImpl, 2));
            this.provideLibraryDaoProvider = DoubleCheck.provider(new SwitchingProvider<LibraryDao>(singletonCImpl, 3));
            this.provideDetailCacheDaoProvider = DoubleCheck.provider(new SwitchingProvider<DetailCacheDao>(singletonCImpl, 4));
            // Ids do not follow field order. DataStore is case 6 and SessionPreferences case 5,
            // and the same holds for several pairs further down. What matters is that each id
            // matches the case that builds this field's type, so changing a field's type means
            // changing its case as well.
            this.providePreferencesDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<DataStore<Preferences>>(singletonCImpl, 6));
            this.sessionPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<SessionPreferences>(singletonCImpl, 5));
            this.diagnosticLogManagerProvider = DoubleCheck.provider(new SwitchingProvider<DiagnosticLogManager>(singletonCImpl, 8));
            this.secureTokenStorageProvider = DoubleCheck.provider(new SwitchingProvider<SecureTokenStorage>(singletonCImpl, 7));
            this.provideOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 10));
            this.audiobookshelfApiProvider = DoubleCheck.provider(new SwitchingProvider<AudiobookshelfApi>(singletonCImpl, 9));
            this.networkMonitorProvider = DoubleCheck.provider(new SwitchingProvider<NetworkMonitor>(singletonCImpl, 13));
            this.activeServerEndpointResolverProvider = DoubleCheck.provider(new SwitchingProvider<ActiveServerEndpointResolver>(singletonCImpl, 12));
            this.audiobookshelfRealtimeClientProvider = DoubleCheck.provider(new SwitchingProvider<AudiobookshelfRealtimeClient>(singletonCImpl, 11));
            // Case 0 is the widest binding. Its first get() can set off the database, DAO,
            // preferences, token storage, HTTP, API, realtime and endpoint resolver constructions,
            // because each dependency is fetched through its own memoized provider.
            this.sessionRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<SessionRepositoryImpl>(singletonCImpl, 0));
            this.navidromeApiProvider = DoubleCheck.provider(new SwitchingProvider<NavidromeApi>(singletonCImpl, 15));
            this.navidromeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<NavidromeRepository>(singletonCImpl, 14));
            this.downloadStorageProvider = DoubleCheck.provider(new SwitchingProvider<DownloadStorage>(singletonCImpl, 18));
            this.bookDownloadManagerProvider = DoubleCheck.provider(new SwitchingProvider<BookDownloadManager>(singletonCImpl, 17));
            this.playbackControllerProvider = DoubleCheck.provider(new SwitchingProvider<PlaybackController>(singletonCImpl, 16));
            this.navidromeDownloadStorageProvider = DoubleCheck.provider(new SwitchingProvider<NavidromeDownloadStorage>(singletonCImpl, 21));
            this.navidromeDownloadManagerProvider = DoubleCheck.provider(new SwitchingProvider<NavidromeDownloadManager>(singletonCImpl, 20));
            this.navidromePlayerControllerProvider = DoubleCheck.provider(new SwitchingProvider<NavidromePlayerController>(singletonCImpl, 19));
            this.appUpdateManagerProvider = DoubleCheck.provider(new SwitchingProvider<AppUpdateManager>(singletonCImpl, 22));
            this.activeEndpointHealthMonitorProvider = DoubleCheck.provider(new SwitchingProvider<ActiveEndpointHealthMonitor>(singletonCImpl, 23));
        }

        /**
         * Assigns nothing into the application object. The body is empty, so no field of
         * TelleMexApplication receives a value from this component.
         */
        @Override
        public void injectTelleMexApplication(TelleMexApplication telleMexApplication) {
        }

        /**
         * Contributes an empty set to this Hilt multibinding, so no module supplies a value for
         * the fragment getContext setting and Hilt's default handling applies.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return ImmutableSet.<Boolean>of();
        }

        /**
         * Returns a new builder on each call. The retained-activity components it builds share
         * this app-wide component but keep their own scoped bindings.
         */
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedCBuilder(singletonCImpl);
        }

        /**
         * Returns a new builder on each call. The caller must pass a non-null Service before
         * build().
         */
        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            return new ServiceCBuilder(singletonCImpl);
        }

        /**
         * Returns the memoized SessionRepositoryImpl through its interface type. Repeated calls
         * return the same object, and the first call may build much of the graph, as described for
         * case 0.
         */
        @Override
        public SessionRepository sessionRepository() {
            return sessionRepositoryImplProvider.get();
        }

        /**
         * Same memoized NavidromeRepository that the Navidrome ViewModel cases receive. The first
         * call builds it through case 14, which also builds NavidromeApi, SessionPreferences,
         * SecureTokenStorage, NetworkMonitor and the HTTP client if none exist yet.
         */
        @Override
        public NavidromeRepository navidromeRepository() {
            return navidromeRepositoryProvider.get();
        }

        /**
         * The first call builds the PlaybackController via case 16, which in turn needs the
         * session repository and the book download manager. Every caller, including ViewModels and
         * BookProgressActionCoordinator, shares the returned instance.
         */
        @Override
        public PlaybackController playbackController() {
            return playbackControllerProvider.get();
        }

        /**
         * Returns the shared NavidromePlayerController. RootViewModel reaches this same provider
         * through a Lazy wrapper, so both paths yield one object.
         */
        @Override
        public NavidromePlayerController navidromePlayerController() {
            return navidromePlayerControllerProvider.get();
        }

        /**
         * Returns the shared SessionPreferences. Almost every service and most ViewModels receive
         * this same instance.
         */
        @Override
        public SessionPreferences sessionPreferences() {
            return sessionPreferencesProvider.get();
        }

        /**
         * Returns the shared DiagnosticLogManager. The first call builds SessionPreferences and
         * the DataStore too, since case 8 needs them.
         */
        @Override
        public DiagnosticLogManager diagnosticLogManager() {
            return diagnosticLogManagerProvider.get();
        }

        /**
         * Returns a DAO taken from the shared AppDatabase. Because both providers are memoized,
         * this DAO and those given to other services come from one database object.
         */
        @Override
        public ServerDao serverDao() {
            return provideServerDaoProvider.get();
        }

        /**
         * Returns the shared SecureTokenStorage. Building it needs the DiagnosticLogManager, so
         * this may also build that and SessionPreferences.
         */
        @Override
        public SecureTokenStorage secureTokenStorage() {
            return secureTokenStorageProvider.get();
        }

        /**
         * Single provider class that stands in for every app-wide binding. The id picks which
         * constructor or module factory get() runs. It does not cache anything itself; the
         * DoubleCheck wrapper assigned in initialize() does the memoizing.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final SingletonCImpl singletonCImpl;

            /**
             * Must equal one of the case labels in get(), from 0 to 23. Any other value reaches
             * the default branch and throws.
             */
            private final int id;

            SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.id = id;
            }

            @Override
            @SuppressWarnings("unchecked")
            public T get() {
                // Each case builds a fresh object from dependencies fetched through the
                // component's memoized providers, so one shared dependency is reused across cases.
                // The unchecked cast to T is sound only because the id was paired with the
                // matching Provider type in initialize().
                switch (id) {
                    case 0: // com.tellemex.app.data.repo.SessionRepositoryImpl 
                    // Takes ten dependencies, and each one resolves through its own memoized
                    // provider. The first call builds any of them not yet present, in argument
                    // order. For example, the database comes first, then the three DAOs, which
                    // reuse it.
                    return (T) new SessionRepositoryImpl(singletonCImpl.provideAppDatabaseProvider.get(), singletonCImpl.provideServerDaoProvider.get(), singletonCImpl.provideLibraryDaoProvider.get(), singletonCImpl.provideDetailCacheDaoProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.secureTokenStorageProvider.get(), singletonCImpl.audiobookshelfApiProvider.get(), singletonCImpl.audiobookshelfRealtimeClientProvider.get(), singletonCImpl.activeServerEndpointResolverProvider.get(), singletonCImpl.diagnosticLogManagerProvider.get());

                    case 1: // com.tellemex.app.core.database.AppDatabase 
                    // Passes the application Context from the context module into the database
                    // module factory. This runs once, because the DoubleCheck wrapper caches the
                    // result.
                    return (T) DatabaseModule_ProvideAppDatabaseFactory.provideAppDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 2: // com.tellemex.app.core.database.ServerDao 
                    // Derives the DAO from the memoized database, so it never opens a second
                    // AppDatabase.
                    return (T) DatabaseModule_ProvideServerDaoFactory.provideServerDao(singletonCImpl.provideAppDatabaseProvider.get());

                    case 3: // com.tellemex.app.core.database.LibraryDao 
                    return (T) DatabaseModule_ProvideLibraryDaoFactory.provideLibraryDao(singletonCImpl.provideAppDatabaseProvider.get());

                    case 4: // com.tellemex.app.core.database.DetailCacheDao 
                    return (T) DatabaseModule_ProvideDetailCacheDaoFactory.provideDetailCacheDao(singletonCImpl.provideAppDatabaseProvider.get());

                    case 5: // com.tellemex.app.core.datastore.SessionPreferences 
                    // Wraps the memoized DataStore, so every SessionPreferences consumer reads and
                    // writes through the same DataStore instance.
                    return (T) new SessionPreferences(singletonCImpl.providePreferencesDataStoreProvider.get());

                    case 6: // androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences> 
                    // Builds the DataStore from the application Context through the DataStore
                    // module. It is only reached from case 5, or from another provider asking for
                    // DataStore.
                    return (T) DataStoreModule_ProvidePreferencesDataStoreFactory.providePreferencesDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 7: // com.tellemex.app.core.datastore.SecureTokenStorage 
                    // Needs the DiagnosticLogManager, which needs SessionPreferences. So the first
                    // token-storage request builds the DataStore, then SessionPreferences, then
                    // the log manager, then this object.
                    return (T) new SecureTokenStorage(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.diagnosticLogManagerProvider.get());

                    case 8: // com.tellemex.app.core.diagnostics.DiagnosticLogManager 
                    // Depends on SessionPreferences, so building the log manager also builds the
                    // preferences chain. None of that chain depends back on the log manager, so no
                    // cycle occurs.
                    return (T) new DiagnosticLogManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.sessionPreferencesProvider.get());

                    case 9: // com.tellemex.app.data.api.AudiobookshelfApi 
                    return (T) new AudiobookshelfApi(singletonCImpl.provideOkHttpClientProvider.get());

                    case 10: // okhttp3.OkHttpClient 
                    // The HTTP client is built through the network module factory with the log
                    // manager. Every consumer listed at the field shares this client, because the
                    // provider is memoized.
                    return (T) NetworkModule_ProvideOkHttpClientFactory.provideOkHttpClient(singletonCImpl.diagnosticLogManagerProvider.get());

                    case 11: // com.tellemex.app.data.realtime.AudiobookshelfRealtimeClient 
                    // Reuses the shared ServerDao, preferences, token storage, endpoint resolver
                    // and HTTP client. Building the resolver here may also build NetworkMonitor
                    // through case 13.
                    return (T) new AudiobookshelfRealtimeClient(singletonCImpl.provideServerDaoProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.secureTokenStorageProvider.get(), singletonCImpl.activeServerEndpointResolverProvider.get(), singletonCImpl.provideOkHttpClientProvider.get());

                    case 12: // com.tellemex.app.core.network.ActiveServerEndpointResolver 
                    // Combines the server DAO, preferences, network monitor and shared HTTP
                    // client. The realtime client (case 11), the session repository (case 0) and
                    // the health monitor (case 23) all receive this same resolver.
                    return (T) new ActiveServerEndpointResolver(singletonCImpl.provideServerDaoProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.networkMonitorProvider.get(), singletonCImpl.provideOkHttpClientProvider.get());

                    case 13: // com.tellemex.app.core.network.NetworkMonitor 
                    return (T) new NetworkMonitor(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 14: // com.tellemex.app.data.repo.NavidromeRepository 
                    // Uses the shared NetworkMonitor and HTTP client, the same ones the endpoint
                    // resolver holds, so network state and connections are shared across both
                    // server kinds.
                    return (T) new NavidromeRepository(singletonCImpl.navidromeApiProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.secureTokenStorageProvider.get(), singletonCImpl.networkMonitorProvider.get(), singletonCImpl.provideOkHttpClientProvider.get());

                    case 15: // com.tellemex.app.data.api.NavidromeApi 
                    return (T) new NavidromeApi(singletonCImpl.provideOkHttpClientProvider.get());

                    case 16: // com.tellemex.app.playback.controller.PlaybackController 
                    // Needs both the session repository and the book download manager. The first
                    // request for the controller can therefore build the repository chain from
                    // case 0 and the download chain from cases 17 and 18.
                    return (T) new PlaybackController(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.bookDownloadManagerProvider.get(), singletonCImpl.diagnosticLogManagerProvider.get());

                    case 17: // com.tellemex.app.downloads.manager.BookDownloadManager 
                    // Takes the shared session repository and a memoized DownloadStorage. Case 16
                    // and several ViewModels receive this same manager.
                    return (T) new BookDownloadManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.downloadStorageProvider.get());

                    case 18: // com.tellemex.app.downloads.storage.DownloadStorage 
                    return (T) new DownloadStorage(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 19: // com.tellemex.app.playback.navidrome.NavidromePlayerController 
                    // The first request builds the Navidrome download manager and its storage
                    // (cases 20 and 21), and also the Navidrome repository, if not done before.
                    return (T) new NavidromePlayerController(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.navidromeDownloadManagerProvider.get(), singletonCImpl.navidromeRepositoryProvider.get(), singletonCImpl.diagnosticLogManagerProvider.get());

                    case 20: // com.tellemex.app.downloads.navidrome.NavidromeDownloadManager 
                    return (T) new NavidromeDownloadManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.navidromeDownloadStorageProvider.get());

                    case 21: // com.tellemex.app.downloads.navidrome.NavidromeDownloadStorage 
                    return (T) new NavidromeDownloadStorage(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 22: // com.tellemex.app.update.AppUpdateManager 
                    // The same update manager is shared by StartupViewModel, SettingsViewModel and
                    // NavidromeSettingsViewModel, along with the shared HTTP client and
                    // preferences.
                    return (T) new AppUpdateManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideOkHttpClientProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.diagnosticLogManagerProvider.get());

                    case 23: // com.tellemex.app.core.network.ActiveEndpointHealthMonitor 
                    // Reuses the endpoint resolver, network monitor and HTTP client already shared
                    // by the other network services. Only SettingsViewModel receives this monitor.
                    return (T) new ActiveEndpointHealthMonitor(singletonCImpl.activeServerEndpointResolverProvider.get(), singletonCImpl.networkMonitorProvider.get(), singletonCImpl.provideOkHttpClientProvider.get());

                    // Reached only for an id with no case, which would mean a field in
                    // initialize() was paired with a missing id. The AssertionError carries that
                    // id.
                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Builds the component that lives across configuration changes of an activity. A
     * SavedStateHandleHolder is required before build().
     */
    private static final class ActivityRetainedCBuilder implements TelleMexApplication_HiltComponents.ActivityRetainedC.Builder {
        private final SingletonCImpl singletonCImpl;

        private SavedStateHandleHolder savedStateHandleHolder;

        private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(
                SavedStateHandleHolder savedStateHandleHolder) {
            // Rejects null with a NullPointerException and returns the builder for chaining.
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }

        @Override
        public TelleMexApplication_HiltComponents.ActivityRetainedC build() {
            // Throws IllegalStateException if the holder was never supplied, and otherwise creates
            // a new retained component tied to the shared app-wide component.
            Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
        }
    }

    /**
     * Retained-activity component. Its only scoped binding is the ActivityRetainedLifecycle, and
     * it creates activity component builders that carry both this instance and the app-wide one.
     */
    private static final class ActivityRetainedCImpl extends TelleMexApplication_HiltComponents.ActivityRetainedC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl = this;

        Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

        ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
                SavedStateHandleHolder savedStateHandleHolderParam) {
            this.singletonCImpl = singletonCImpl;

            initialize(savedStateHandleHolderParam);

        }

        private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
            // The lifecycle is memoized per retained component. Activities that reuse this
            // component across recreation therefore see one lifecycle object, while a new retained
            // component gets its own.
            this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
        }

        /**
         * A new builder on each call. The activity component built from it can reach both the
         * app-wide and retained-activity providers.
         */
        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        /**
         * Returns the memoized lifecycle. The first call creates it through the lifecycle module
         * factory in case 0 of the nested provider.
         */
        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return provideActivityRetainedLifecycleProvider.get();
        }

        /**
         * Same id-switch scheme as the app-wide provider, limited to one case. Only id 0 is valid,
         * and any other id throws.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final SingletonCImpl singletonCImpl;

            private final ActivityRetainedCImpl activityRetainedCImpl;

            private final int id;

            SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
                    int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.id = id;
            }

            @Override
            @SuppressWarnings("unchecked")
            public T get() {
                switch (id) {
                    case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
                    return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

                    default: throw new AssertionError(id);
                }
            }
        }
    }

    /**
     * Collects the Activity for a new activity component. The activity is required, and build()
     * fails while it is null.
     */
    private static final class ActivityCBuilder implements TelleMexApplication_HiltComponents.ActivityC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private Activity activity;

        private ActivityCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ActivityCBuilder activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public TelleMexApplication_HiltComponents.ActivityC build() {
            Preconditions.checkBuilderRequirement(activity, Activity.class);
            return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
        }
    }

    /**
     * Activity component. It exposes the ViewModel factory machinery and creates fragment and view
     * builders that carry this activity component and its parents.
     */
    private static final class ActivityCImpl extends TelleMexApplication_HiltComponents.ActivityC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl = this;

        ActivityCImpl(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;


        }

        /**
         * Assigns nothing into MainActivity, because the method body is empty.
         */
        @Override
        public void injectMainActivity(MainActivity mainActivity) {
        }

        /**
         * Builds a new factory holder on each call. It pairs the ViewModel key set from
         * getViewModelKeys() with a fresh ViewModelCBuilder, from which Hilt's ViewModel factory
         * creates one ViewModel component per ViewModel it builds.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
        }

        /**
         * Builds a new 56-entry map on each call, keyed by class-name strings. LazyClassKeyMap
         * lets callers look up entries by Class object through the class name. Hilt checks a
         * requested ViewModel class against this key set to decide whether to build it through
         * this graph; a class missing here is not built by the ViewModel component. Keep the
         * entries in step with getHiltViewModelMap().
         */
        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(56).put(AboutViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AboutViewModel_HiltModules.KeyModule.provide()).put(AddServerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AddServerViewModel_HiltModules.KeyModule.provide()).put(AppAppearanceViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AppAppearanceViewModel_HiltModules.KeyModule.provide()).put(AuthorDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AuthorDetailViewModel_HiltModules.KeyModule.provide()).put(AuthorsBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AuthorsBrowseViewModel_HiltModules.KeyModule.provide()).put(BookDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BookDetailViewModel_HiltModules.KeyModule.provide()).put(BookmarksBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BookmarksBrowseViewModel_HiltModules.KeyModule.provide()).put(BooksBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BooksBrowseViewModel_HiltModules.KeyModule.provide()).put(CollectionDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CollectionDetailViewModel_HiltModules.KeyModule.provide()).put(CollectionPickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CollectionPickerViewModel_HiltModules.KeyModule.provide()).put(CollectionsBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CollectionsBrowseViewModel_HiltModules.KeyModule.provide()).put(CustomizeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CustomizeViewModel_HiltModules.KeyModule.provide()).put(DownloadsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, DownloadsViewModel_HiltModules.KeyModule.provide()).put(GenreDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, GenreDetailViewModel_HiltModules.KeyModule.provide()).put(GenresBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, GenresBrowseViewModel_HiltModules.KeyModule.provide()).put(HomeMenuViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HomeMenuViewModel_HiltModules.KeyModule.provide()).put(HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, HomeViewModel_HiltModules.KeyModule.provide()).put(LibraryPickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LibraryPickerViewModel_HiltModules.KeyModule.provide()).put(LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LoginViewModel_HiltModules.KeyModule.provide()).put(MiniPlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, MiniPlayerViewModel_HiltModules.KeyModule.provide()).put(NarratorDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NarratorDetailViewModel_HiltModules.KeyModule.provide()).put(NarratorsBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NarratorsBrowseViewModel_HiltModules.KeyModule.provide()).put(NavidromeAlbumDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeAlbumDetailViewModel_HiltModules.KeyModule.provide()).put(NavidromeAlbumsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeAlbumsViewModel_HiltModules.KeyModule.provide()).put(NavidromeArtistDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeArtistDetailViewModel_HiltModules.KeyModule.provide()).put(NavidromeArtistsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeArtistsViewModel_HiltModules.KeyModule.provide()).put(NavidromeBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeBrowseViewModel_HiltModules.KeyModule.provide()).put(NavidromeCustomizeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeCustomizeViewModel_HiltModules.KeyModule.provide()).put(NavidromeDownloadedViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeDownloadedViewModel_HiltModules.KeyModule.provide()).put(NavidromeDownloadsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeDownloadsViewModel_HiltModules.KeyModule.provide()).put(NavidromeEqualizerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeEqualizerViewModel_HiltModules.KeyModule.provide()).put(NavidromeFavoriteSongsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeFavoriteSongsViewModel_HiltModules.KeyModule.provide()).put(NavidromeHomeMenuViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeHomeMenuViewModel_HiltModules.KeyModule.provide()).put(NavidromeHomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeHomeViewModel_HiltModules.KeyModule.provide()).put(NavidromeLoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeLoginViewModel_HiltModules.KeyModule.provide()).put(NavidromeMusicRadioViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeMusicRadioViewModel_HiltModules.KeyModule.provide()).put(NavidromePlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromePlayerViewModel_HiltModules.KeyModule.provide()).put(NavidromePlaylistDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromePlaylistDetailViewModel_HiltModules.KeyModule.provide()).put(NavidromePlaylistPickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromePlaylistPickerViewModel_HiltModules.KeyModule.provide()).put(NavidromePlaylistsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromePlaylistsViewModel_HiltModules.KeyModule.provide()).put(NavidromeRadiosViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeRadiosViewModel_HiltModules.KeyModule.provide()).put(NavidromeSearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeSearchViewModel_HiltModules.KeyModule.provide()).put(NavidromeSettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeSettingsViewModel_HiltModules.KeyModule.provide()).put(NavidromeSongsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, NavidromeSongsViewModel_HiltModules.KeyModule.provide()).put(PlayerViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PlayerViewModel_HiltModules.KeyModule.provide()).put(PlaylistDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PlaylistDetailViewModel_HiltModules.KeyModule.provide()).put(PlaylistsBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, PlaylistsBrowseViewModel_HiltModules.KeyModule.provide()).put(RootViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RootViewModel_HiltModules.KeyModule.provide()).put(SearchViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SearchViewModel_HiltModules.KeyModule.provide()).put(SeriesBrowseViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SeriesBrowseViewModel_HiltModules.KeyModule.provide()).put(SeriesDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SeriesDetailViewModel_HiltModules.KeyModule.provide()).put(ServerConnectionViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ServerConnectionViewModel_HiltModules.KeyModule.provide()).put(ServerManagementViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ServerManagementViewModel_HiltModules.KeyModule.provide()).put(ServersViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ServersViewModel_HiltModules.KeyModule.provide()).put(SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SettingsViewModel_HiltModules.KeyModule.provide()).put(StartupViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, StartupViewModel_HiltModules.KeyModule.provide()).build());
        }

        /**
         * Each call returns a new builder, so every ViewModel component built from it gets its own
         * SavedStateHandle and lifecycle.
         */
        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
        }

        /**
         * Each call returns a builder for a fragment component. That component reuses this
         * activity component's ViewModel factory setup.
         */
        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }

        /**
         * Each call returns a builder for a view component bound to this activity, without a
         * fragment.
         */
        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
        }
    }

    /**
     * Collects the View for a view component attached directly to the activity. build() fails if
     * no view was given.
     */
    private static final class ViewCBuilder implements TelleMexApplication_HiltComponents.ViewC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private View view;

        private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public ViewCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public TelleMexApplication_HiltComponents.ViewC build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
        }
    }

    /**
     * View component that adds no bindings of its own. It only keeps references to its parent
     * components.
     */
    private static final class ViewCImpl extends TelleMexApplication_HiltComponents.ViewC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private final ViewCImpl viewCImpl = this;

        ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
                ActivityCImpl activityCImpl, View viewParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;


        }
    }

    /**
     * Collects the Fragment for a fragment component. A null fragment is rejected immediately, and
     * a missing one is rejected at build().
     */
    private static final class FragmentCBuilder implements TelleMexApplication_HiltComponents.FragmentC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private Fragment fragment;

        private FragmentCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public TelleMexApplication_HiltComponents.FragmentC build() {
            Preconditions.checkBuilderRequirement(fragment, Fragment.class);
            return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
        }
    }

    /**
     * Fragment component. It shares the activity's ViewModel factory and builds view components
     * for views inside the fragment.
     */
    private static final class FragmentCImpl extends TelleMexApplication_HiltComponents.FragmentC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private final FragmentCImpl fragmentCImpl = this;

        FragmentCImpl(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                Fragment fragmentParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;


        }

        /**
         * Delegates to the activity component, so fragments resolve ViewModels against the same
         * 56-class key set and builder type as their activity. Each call still creates a new
         * factory holder.
         */
        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            return activityCImpl.getHiltInternalFactoryFactory();
        }

        /**
         * Passes the full parent chain, so a view inside a fragment can reach the fragment,
         * activity, retained and app-wide components.
         */
        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
        }
    }

    /**
     * Collects the View for a view component nested under a fragment. The view is required before
     * build().
     */
    private static final class ViewWithFragmentCBuilder implements TelleMexApplication_HiltComponents.ViewWithFragmentC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private final FragmentCImpl fragmentCImpl;

        private View view;

        private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                FragmentCImpl fragmentCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }

        @Override
        public ViewWithFragmentCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public TelleMexApplication_HiltComponents.ViewWithFragmentC build() {
            Preconditions.checkBuilderRequirement(view, View.class);
            return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
        }
    }

    /**
     * View-in-fragment component that adds no bindings of its own. It only holds references to its
     * parent chain.
     */
    private static final class ViewWithFragmentCImpl extends TelleMexApplication_HiltComponents.ViewWithFragmentC {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ActivityCImpl activityCImpl;

        private final FragmentCImpl fragmentCImpl;

        private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

        ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
                FragmentCImpl fragmentCImpl, View viewParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;


        }
    }

    /**
     * Collects the two inputs a ViewModel component needs: the SavedStateHandle for the ViewModel
     * being created and its ViewModelLifecycle.
     */
    private static final class ViewModelCBuilder implements TelleMexApplication_HiltComponents.ViewModelC.Builder {
        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private SavedStateHandle savedStateHandle;

        private ViewModelLifecycle viewModelLifecycle;

        private ViewModelCBuilder(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
            this.savedStateHandle = Preconditions.checkNotNull(handle);
            return this;
        }

        @Override
        public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        /**
         * Fails with IllegalStateException if either input is missing, checking the handle first.
         * Otherwise it creates a new ViewModel component that shares the app-wide and retained
         * components.
         */
        @Override
        public TelleMexApplication_HiltComponents.ViewModelC build() {
            Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
            Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
        }
    }

    /**
     * Component for building ViewModels. Its providers are not memoized, so each get() constructs
     * a new ViewModel. Dependencies come from the app-wide memoized providers, except the
     * SavedStateHandle and BookProgressActionCoordinator.
     */
    private static final class ViewModelCImpl extends TelleMexApplication_HiltComponents.ViewModelC {
        /**
         * Kept so the ViewModel cases that need a handle receive the one this component was built
         * with, the handle Hilt created for that ViewModel.
         */
        private final SavedStateHandle savedStateHandle;

        private final SingletonCImpl singletonCImpl;

        private final ActivityRetainedCImpl activityRetainedCImpl;

        private final ViewModelCImpl viewModelCImpl = this;

        /**
         * One plain provider per ViewModel class, 56 in all, ids 0 to 55. Because they are not
         * wrapped in DoubleCheck, calling get() twice on one gives two distinct ViewModels.
         */
        Provider<AboutViewModel> aboutViewModelProvider;

        Provider<AddServerViewModel> addServerViewModelProvider;

        Provider<AppAppearanceViewModel> appAppearanceViewModelProvider;

        Provider<AuthorDetailViewModel> authorDetailViewModelProvider;

        Provider<AuthorsBrowseViewModel> authorsBrowseViewModelProvider;

        Provider<BookDetailViewModel> bookDetailViewModelProvider;

        Provider<BookmarksBrowseViewModel> bookmarksBrowseViewModelProvider;

        Provider<BooksBrowseViewModel> booksBrowseViewModelProvider;

        Provider<CollectionDetailViewModel> collectionDetailViewModelProvider;

        Provider<CollectionPickerViewModel> collectionPickerViewModelProvider;

        Provider<CollectionsBrowseViewModel> collectionsBrowseViewModelProvider;

        Provider<CustomizeViewModel> customizeViewModelProvider;

        Provider<DownloadsViewModel> downloadsViewModelProvider;

        Provider<GenreDetailViewModel> genreDetailViewModelProvider;

        Provider<GenresBrowseViewModel> genresBrowseViewModelProvider;

        Provider<HomeMenuViewModel> homeMenuViewModelProvider;

        Provider<HomeViewModel> homeViewModelProvider;

        Provider<LibraryPickerViewModel> libraryPickerViewModelProvider;

        Provider<LoginViewModel> loginViewModelProvider;

        Provider<MiniPlayerViewModel> miniPlayerViewModelProvider;

        Provider<NarratorDetailViewModel> narratorDetailViewModelProvider;

        Provider<NarratorsBrowseViewModel> narratorsBrowseViewModelProvider;

        Provider<NavidromeAlbumDetailViewModel> navidromeAlbumDetailViewModelProvider;

        Provider<NavidromeAlbumsViewModel> navidromeAlbumsViewModelProvider;

        Provider<NavidromeArtistDetailViewModel> navidromeArtistDetailViewModelProvider;

        Provider<NavidromeArtistsViewModel> navidromeArtistsViewModelProvider;

        Provider<NavidromeBrowseViewModel> navidromeBrowseViewModelProvider;

        Provider<NavidromeCustomizeViewModel> navidromeCustomizeViewModelProvider;

        Provider<NavidromeDownloadedViewModel> navidromeDownloadedViewModelProvider;

        Provider<NavidromeDownloadsViewModel> navidromeDownloadsViewModelProvider;

        Provider<NavidromeEqualizerViewModel> navidromeEqualizerViewModelProvider;

        Provider<NavidromeFavoriteSongsViewModel> navidromeFavoriteSongsViewModelProvider;

        Provider<NavidromeHomeMenuViewModel> navidromeHomeMenuViewModelProvider;

        Provider<NavidromeHomeViewModel> navidromeHomeViewModelProvider;

        Provider<NavidromeLoginViewModel> navidromeLoginViewModelProvider;

        Provider<NavidromeMusicRadioViewModel> navidromeMusicRadioViewModelProvider;

        Provider<NavidromePlayerViewModel> navidromePlayerViewModelProvider;

        Provider<NavidromePlaylistDetailViewModel> navidromePlaylistDetailViewModelProvider;

        Provider<NavidromePlaylistPickerViewModel> navidromePlaylistPickerViewModelProvider;

        Provider<NavidromePlaylistsViewModel> navidromePlaylistsViewModelProvider;

        Provider<NavidromeRadiosViewModel> navidromeRadiosViewModelProvider;

        Provider<NavidromeSearchViewModel> navidromeSearchViewModelProvider;

        Provider<NavidromeSettingsViewModel> navidromeSettingsViewModelProvider;

        Provider<NavidromeSongsViewModel> navidromeSongsViewModelProvider;

        Provider<PlayerViewModel> playerViewModelProvider;

        Provider<PlaylistDetailViewModel> playlistDetailViewModelProvider;

        Provider<PlaylistsBrowseViewModel> playlistsBrowseViewModelProvider;

        Provider<RootViewModel> rootViewModelProvider;

        Provider<SearchViewModel> searchViewModelProvider;

        Provider<SeriesBrowseViewModel> seriesBrowseViewModelProvider;

        Provider<SeriesDetailViewModel> seriesDetailViewModelProvider;

        Provider<ServerConnectionViewModel> serverConnectionViewModelProvider;

        Provider<ServerManagementViewModel> serverManagementViewModelProvider;

        Provider<ServersViewModel> serversViewModelProvider;

        Provider<SettingsViewModel> settingsViewModelProvider;

        Provider<StartupViewModel> startupViewModelProvider;

        /**
         * Sets the parent and handle fields before the three initialize methods run. Those methods
         * only store providers and call no get(), but the provider cases later read
         * viewModelCImpl.savedStateHandle, so it must already be set.
         */
        ViewModelCImpl(SingletonCImpl singletonCImpl,
                ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
                ViewModelLifecycle viewModelLifecycleParam) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.savedStateHandle = savedStateHandleParam;
            initialize(savedStateHandleParam, viewModelLifecycleParam);
            initialize2(savedStateHandleParam, viewModelLifecycleParam);
            initialize3(savedStateHandleParam, viewModelLifecycleParam);

        }

        /**
         * Assigns ids 0 to 29. initialize2 and initialize3 continue with 30 to 55, and together
         * the three set all 56 provider fields. Each id must match the case in the nested provider
         * that builds that field's ViewModel type.
         */
        @SuppressWarnings("unchecked")
        private void initialize(final SavedStateHandle savedStateHandleParam,
                final ViewModelLifecycle viewModelLifecycleParam) {
            this.aboutViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
            this.addServerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
            this.appAppearanceViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
            this.authorDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
            this.authorsBrowseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
            this.bookDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
            this.bookmarksBrowseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
            this.booksBrowseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
            this.collectionDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
            this.collectionPickerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
            this.collectionsBrowseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
            this.customizeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
            this.downloadsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
            this.genreDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
            this.genresBrowseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
            this.homeMenuViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
            this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
            this.libraryPickerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
            this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
            this.miniPlayerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
            this.narratorDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
            this.narratorsBrowseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
            this.navidromeAlbumDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
            this.navidromeAlbumsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
            this.navidromeArtistDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
            this.navidromeArtistsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 25);
            this.navidromeBrowseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 26);
            this.navidromeCustomizeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 27);
            this.navidromeDownloadedViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 28);
            this.navidromeDownloadsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 29);
        }

        @SuppressWarnings("unchecked")
        private void initialize2(final SavedStateHandle savedStateHandleParam,
                final ViewModelLifecycle viewModelLifecycleParam) {
            this.navidromeEqualizerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 30);
            this.navidromeFavoriteSongsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 31);
            this.navidromeHomeMenuViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 32);
            this.navidromeHomeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 33);
            this.navidromeLoginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 34);
            this.navidromeMusicRadioViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 35);
            this.navidromePlayerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 36);
            this.navidromePlaylistDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 37);
            this.navidromePlaylistPickerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 38);
            this.navidromePlaylistsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 39);
            this.navidromeRadiosViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 40);
            this.navidromeSearchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 41);
            this.navidromeSettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 42);
            this.navidromeSongsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 43);
            this.playerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 44);
            this.playlistDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 45);
            this.playlistsBrowseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 46);
            this.rootViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 47);
            this.searchViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 48);
            this.seriesBrowseViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 49);
        }

        @SuppressWarnings("unchecked")
        private void initialize3(final SavedStateHandle savedStateHandleParam,
                final ViewModelLifecycle viewModelLifecycleParam) {
            this.seriesDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 50);
            this.serverConnectionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 51);
            this.serverManagementViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 52);
            this.serversViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 53);
            this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 54);
            this.startupViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 55);
        }

        /**
         * Builds a new 56-entry map on each call, with the same classes as the key set in the
         * activity component. The raw Provider casts widen each typed provider to the map's
         * Provider<ViewModel> value type. Hilt looks up the requested ViewModel class here and
         * calls get() on the matching provider.
         */
        @Override
        public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(56).put(AboutViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) aboutViewModelProvider).put(AddServerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) addServerViewModelProvider).put(AppAppearanceViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) appAppearanceViewModelProvider).put(AuthorDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) authorDetailViewModelProvider).put(AuthorsBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) authorsBrowseViewModelProvider).put(BookDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) bookDetailViewModelProvider).put(BookmarksBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) bookmarksBrowseViewModelProvider).put(BooksBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) booksBrowseViewModelProvider).put(CollectionDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) collectionDetailViewModelProvider).put(CollectionPickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) collectionPickerViewModelProvider).put(CollectionsBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) collectionsBrowseViewModelProvider).put(CustomizeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) customizeViewModelProvider).put(DownloadsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) downloadsViewModelProvider).put(GenreDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) genreDetailViewModelProvider).put(GenresBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) genresBrowseViewModelProvider).put(HomeMenuViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) homeMenuViewModelProvider).put(HomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) homeViewModelProvider).put(LibraryPickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) libraryPickerViewModelProvider).put(LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) loginViewModelProvider).put(MiniPlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) miniPlayerViewModelProvider).put(NarratorDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) narratorDetailViewModelProvider).put(NarratorsBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) narratorsBrowseViewModelProvider).put(NavidromeAlbumDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeAlbumDetailViewModelProvider).put(NavidromeAlbumsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeAlbumsViewModelProvider).put(NavidromeArtistDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeArtistDetailViewModelProvider).put(NavidromeArtistsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeArtistsViewModelProvider).put(NavidromeBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeBrowseViewModelProvider).put(NavidromeCustomizeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeCustomizeViewModelProvider).put(NavidromeDownloadedViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeDownloadedViewModelProvider).put(NavidromeDownloadsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeDownloadsViewModelProvider).put(NavidromeEqualizerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeEqualizerViewModelProvider).put(NavidromeFavoriteSongsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeFavoriteSongsViewModelProvider).put(NavidromeHomeMenuViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeHomeMenuViewModelProvider).put(NavidromeHomeViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeHomeViewModelProvider).put(NavidromeLoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeLoginViewModelProvider).put(NavidromeMusicRadioViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeMusicRadioViewModelProvider).put(NavidromePlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromePlayerViewModelProvider).put(NavidromePlaylistDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromePlaylistDetailViewModelProvider).put(NavidromePlaylistPickerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromePlaylistPickerViewModelProvider).put(NavidromePlaylistsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromePlaylistsViewModelProvider).put(NavidromeRadiosViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeRadiosViewModelProvider).put(NavidromeSearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeSearchViewModelProvider).put(NavidromeSettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeSettingsViewModelProvider).put(NavidromeSongsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) navidromeSongsViewModelProvider).put(PlayerViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) playerViewModelProvider).put(PlaylistDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) playlistDetailViewModelProvider).put(PlaylistsBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) playlistsBrowseViewModelProvider).put(RootViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) rootViewModelProvider).put(SearchViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) searchViewModelProvider).put(SeriesBrowseViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) seriesBrowseViewModelProvider).put(SeriesDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) seriesDetailViewModelProvider).put(ServerConnectionViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) serverConnectionViewModelProvider).put(ServerManagementViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) serverManagementViewModelProvider).put(ServersViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) serversViewModelProvider).put(SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) settingsViewModelProvider).put(StartupViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, (Provider) startupViewModelProvider).build());
        }

        /**
         * Empty, so no ViewModel here is created through an assisted factory. Every ViewModel
         * above comes from the plain provider map.
         */
        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            return ImmutableMap.<Class<?>, Object>of();
        }

        /**
         * Provider for all 56 ViewModels, selected by id. Unlike the app-wide version, it is used
         * unwrapped, so each get() runs the constructor again.
         */
        private static final class SwitchingProvider<T> implements Provider<T> {
            private final SingletonCImpl singletonCImpl;

            private final ActivityRetainedCImpl activityRetainedCImpl;

            private final ViewModelCImpl viewModelCImpl;

            private final int id;

            SwitchingProvider(SingletonCImpl singletonCImpl,
                    ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.viewModelCImpl = viewModelCImpl;
                this.id = id;
            }

            @Override
            @SuppressWarnings("unchecked")
            public T get() {
                switch (id) {
                    case 0: // com.tellemex.app.ui.screens.AboutViewModel 
                    // Pairs the shared HTTP client with the application Context, both taken from
                    // the app-wide component.
                    return (T) new AboutViewModel(singletonCImpl.provideOkHttpClientProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

                    case 1: // com.tellemex.app.ui.screens.auth.AddServerViewModel 
                    return (T) new AddServerViewModel(singletonCImpl.sessionRepositoryImplProvider.get());

                    case 2: // com.tellemex.app.ui.screens.AppAppearanceViewModel 
                    return (T) new AppAppearanceViewModel(singletonCImpl.sessionPreferencesProvider.get());

                    case 3: // com.tellemex.app.ui.screens.AuthorDetailViewModel 
                    // This is one of ten ViewModels, along with cases 7, 8, 12, 13, 16, 20, 45, 48
                    // and 50, that receive a new BookProgressActionCoordinator from
                    // bookProgressActionCoordinator(). The rest of its arguments are app-wide
                    // singletons plus this component's SavedStateHandle.
                    return (T) new AuthorDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.bookDownloadManagerProvider.get(), singletonCImpl.playbackControllerProvider.get(), viewModelCImpl.bookProgressActionCoordinator());

                    case 4: // com.tellemex.app.ui.screens.AuthorsBrowseViewModel 
                    return (T) new AuthorsBrowseViewModel(singletonCImpl.sessionRepositoryImplProvider.get());

                    case 5: // com.tellemex.app.ui.screens.BookDetailViewModel 
                    return (T) new BookDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.playbackControllerProvider.get(), singletonCImpl.bookDownloadManagerProvider.get());

                    case 6: // com.tellemex.app.ui.screens.BookmarksBrowseViewModel 
                    return (T) new BookmarksBrowseViewModel(singletonCImpl.sessionRepositoryImplProvider.get());

                    case 7: // com.tellemex.app.ui.screens.BooksBrowseViewModel 
                    return (T) new BooksBrowseViewModel(singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.bookDownloadManagerProvider.get(), singletonCImpl.playbackControllerProvider.get(), viewModelCImpl.bookProgressActionCoordinator());

                    case 8: // com.tellemex.app.ui.screens.CollectionDetailViewModel 
                    return (T) new CollectionDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.playbackControllerProvider.get(), viewModelCImpl.bookProgressActionCoordinator());

                    case 9: // com.tellemex.app.ui.screens.CollectionPickerViewModel 
                    return (T) new CollectionPickerViewModel(singletonCImpl.sessionRepositoryImplProvider.get());

                    case 10: // com.tellemex.app.ui.screens.CollectionsBrowseViewModel 
                    return (T) new CollectionsBrowseViewModel(singletonCImpl.sessionRepositoryImplProvider.get());

                    case 11: // com.tellemex.app.ui.screens.CustomizeViewModel 
                    return (T) new CustomizeViewModel(singletonCImpl.sessionPreferencesProvider.get());

                    case 12: // com.tellemex.app.ui.screens.DownloadsViewModel 
                    return (T) new DownloadsViewModel(singletonCImpl.bookDownloadManagerProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.playbackControllerProvider.get(), viewModelCImpl.bookProgressActionCoordinator());

                    case 13: // com.tellemex.app.ui.screens.GenreDetailViewModel 
                    return (T) new GenreDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.bookDownloadManagerProvider.get(), singletonCImpl.playbackControllerProvider.get(), viewModelCImpl.bookProgressActionCoordinator());

                    case 14: // com.tellemex.app.ui.screens.GenresBrowseViewModel 
                    return (T) new GenresBrowseViewModel(singletonCImpl.sessionRepositoryImplProvider.get());

                    case 15: // com.tellemex.app.ui.screens.HomeMenuViewModel 
                    return (T) new HomeMenuViewModel(singletonCImpl.sessionRepositoryImplProvider.get());

                    case 16: // com.tellemex.app.ui.screens.HomeViewModel 
                    return (T) new HomeViewModel(singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.networkMonitorProvider.get(), singletonCImpl.bookDownloadManagerProvider.get(), singletonCImpl.playbackControllerProvider.get(), viewModelCImpl.bookProgressActionCoordinator());

                    case 17: // com.tellemex.app.ui.screens.auth.LibraryPickerViewModel 
                    return (T) new LibraryPickerViewModel(singletonCImpl.sessionRepositoryImplProvider.get());

                    case 18: // com.tellemex.app.ui.screens.auth.LoginViewModel 
                    // Receives this component's SavedStateHandle, so it reads the saved state of
                    // the ViewModel being built, together with the shared session repository.
                    return (T) new LoginViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.sessionRepositoryImplProvider.get());

                    case 19: // com.tellemex.app.ui.components.MiniPlayerViewModel 
                    return (T) new MiniPlayerViewModel(singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.playbackControllerProvider.get(), singletonCImpl.sessionPreferencesProvider.get());

                    case 20: // com.tellemex.app.ui.screens.NarratorDetailViewModel 
                    return (T) new NarratorDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.bookDownloadManagerProvider.get(), singletonCImpl.playbackControllerProvider.get(), viewModelCImpl.bookProgressActionCoordinator());

                    case 21: // com.tellemex.app.ui.screens.NarratorsBrowseViewModel 
                    return (T) new NarratorsBrowseViewModel(singletonCImpl.sessionRepositoryImplProvider.get());

                    case 22: // com.tellemex.app.ui.screens.navidrome.NavidromeAlbumDetailViewModel 
                    // The Navidrome detail screens, cases 22, 24 and 37, take the SavedStateHandle
                    // plus the shared Navidrome repository. The listing screens in this block take
                    // no handle.
                    return (T) new NavidromeAlbumDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.navidromeRepositoryProvider.get());

                    case 23: // com.tellemex.app.ui.screens.navidrome.NavidromeAlbumsViewModel 
                    return (T) new NavidromeAlbumsViewModel(singletonCImpl.sessionPreferencesProvider.get());

                    case 24: // com.tellemex.app.ui.screens.navidrome.NavidromeArtistDetailViewModel 
                    return (T) new NavidromeArtistDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.navidromeRepositoryProvider.get(), singletonCImpl.sessionPreferencesProvider.get());

                    case 25: // com.tellemex.app.ui.screens.navidrome.NavidromeArtistsViewModel 
                    return (T) new NavidromeArtistsViewModel(singletonCImpl.sessionPreferencesProvider.get());

                    case 26: // com.tellemex.app.ui.screens.navidrome.NavidromeBrowseViewModel 
                    return (T) new NavidromeBrowseViewModel(singletonCImpl.navidromeRepositoryProvider.get());

                    case 27: // com.tellemex.app.ui.screens.navidrome.NavidromeCustomizeViewModel 
                    return (T) new NavidromeCustomizeViewModel(singletonCImpl.sessionPreferencesProvider.get());

                    case 28: // com.tellemex.app.ui.screens.navidrome.NavidromeDownloadedViewModel 
                    return (T) new NavidromeDownloadedViewModel(singletonCImpl.sessionPreferencesProvider.get());

                    case 29: // com.tellemex.app.ui.screens.navidrome.NavidromeDownloadsViewModel 
                    return (T) new NavidromeDownloadsViewModel(singletonCImpl.navidromeDownloadManagerProvider.get(), singletonCImpl.navidromeRepositoryProvider.get());

                    case 30: // com.tellemex.app.ui.screens.navidrome.NavidromeEqualizerViewModel 
                    return (T) new NavidromeEqualizerViewModel(singletonCImpl.sessionPreferencesProvider.get());

                    case 31: // com.tellemex.app.ui.screens.navidrome.NavidromeFavoriteSongsViewModel 
                    return (T) new NavidromeFavoriteSongsViewModel(singletonCImpl.sessionPreferencesProvider.get());

                    case 32: // com.tellemex.app.ui.screens.navidrome.NavidromeHomeMenuViewModel 
                    return (T) new NavidromeHomeMenuViewModel(singletonCImpl.navidromeRepositoryProvider.get(), singletonCImpl.sessionPreferencesProvider.get());

                    case 33: // com.tellemex.app.ui.screens.navidrome.NavidromeHomeViewModel 
                    return (T) new NavidromeHomeViewModel(singletonCImpl.navidromeRepositoryProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.networkMonitorProvider.get());

                    case 34: // com.tellemex.app.ui.screens.navidrome.NavidromeLoginViewModel 
                    return (T) new NavidromeLoginViewModel(singletonCImpl.navidromeRepositoryProvider.get());

                    case 35: // com.tellemex.app.ui.screens.navidrome.NavidromeMusicRadioViewModel 
                    return (T) new NavidromeMusicRadioViewModel(singletonCImpl.navidromeRepositoryProvider.get(), singletonCImpl.navidromePlayerControllerProvider.get());

                    case 36: // com.tellemex.app.ui.screens.navidrome.NavidromePlayerViewModel 
                    return (T) new NavidromePlayerViewModel(singletonCImpl.navidromePlayerControllerProvider.get(), singletonCImpl.navidromeRepositoryProvider.get(), singletonCImpl.sessionPreferencesProvider.get());

                    case 37: // com.tellemex.app.ui.screens.navidrome.NavidromePlaylistDetailViewModel 
                    return (T) new NavidromePlaylistDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.navidromeRepositoryProvider.get());

                    case 38: // com.tellemex.app.ui.screens.navidrome.NavidromePlaylistPickerViewModel 
                    return (T) new NavidromePlaylistPickerViewModel(singletonCImpl.navidromeRepositoryProvider.get());

                    case 39: // com.tellemex.app.ui.screens.navidrome.NavidromePlaylistsViewModel 
                    return (T) new NavidromePlaylistsViewModel(singletonCImpl.navidromeRepositoryProvider.get(), singletonCImpl.sessionPreferencesProvider.get());

                    case 40: // com.tellemex.app.ui.screens.navidrome.NavidromeRadiosViewModel 
                    return (T) new NavidromeRadiosViewModel(singletonCImpl.navidromeRepositoryProvider.get());

                    case 41: // com.tellemex.app.ui.screens.navidrome.NavidromeSearchViewModel 
                    return (T) new NavidromeSearchViewModel(singletonCImpl.navidromeRepositoryProvider.get(), singletonCImpl.sessionPreferencesProvider.get());

                    case 42: // com.tellemex.app.ui.screens.navidrome.NavidromeSettingsViewModel 
                    // Takes the widest set of Navidrome services: repository, preferences,
                    // download manager, player controller, update manager and log manager, all of
                    // them shared instances.
                    return (T) new NavidromeSettingsViewModel(singletonCImpl.navidromeRepositoryProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.navidromeDownloadManagerProvider.get(), singletonCImpl.navidromePlayerControllerProvider.get(), singletonCImpl.appUpdateManagerProvider.get(), singletonCImpl.diagnosticLogManagerProvider.get());

                    case 43: // com.tellemex.app.ui.screens.navidrome.NavidromeSongsViewModel 
                    return (T) new NavidromeSongsViewModel(singletonCImpl.navidromeRepositoryProvider.get(), singletonCImpl.sessionPreferencesProvider.get());

                    case 44: // com.tellemex.app.ui.screens.PlayerViewModel 
                    return (T) new PlayerViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.playbackControllerProvider.get(), singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.bookDownloadManagerProvider.get());

                    case 45: // com.tellemex.app.ui.screens.PlaylistDetailViewModel 
                    return (T) new PlaylistDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.playbackControllerProvider.get(), viewModelCImpl.bookProgressActionCoordinator());

                    case 46: // com.tellemex.app.ui.screens.PlaylistsBrowseViewModel 
                    return (T) new PlaylistsBrowseViewModel(singletonCImpl.sessionRepositoryImplProvider.get());

                    case 47: // com.tellemex.app.ui.navigation.RootViewModel 
                    // The two player controllers are passed as Lazy wrappers, so building
                    // RootViewModel does not construct them. Each is built, or the existing
                    // singleton fetched, the first time that Lazy's get() is called. The other
                    // arguments are resolved eagerly.
                    return (T) new RootViewModel(singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.secureTokenStorageProvider.get(), DoubleCheck.lazy(singletonCImpl.playbackControllerProvider), DoubleCheck.lazy(singletonCImpl.navidromePlayerControllerProvider), singletonCImpl.diagnosticLogManagerProvider.get());

                    case 48: // com.tellemex.app.ui.screens.SearchViewModel 
                    return (T) new SearchViewModel(singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.bookDownloadManagerProvider.get(), singletonCImpl.playbackControllerProvider.get(), viewModelCImpl.bookProgressActionCoordinator());

                    case 49: // com.tellemex.app.ui.screens.SeriesBrowseViewModel 
                    return (T) new SeriesBrowseViewModel(singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.sessionPreferencesProvider.get());

                    case 50: // com.tellemex.app.ui.screens.SeriesDetailViewModel 
                    return (T) new SeriesDetailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.bookDownloadManagerProvider.get(), singletonCImpl.playbackControllerProvider.get(), viewModelCImpl.bookProgressActionCoordinator());

                    case 51: // com.tellemex.app.ui.screens.ServerConnectionViewModel 
                    return (T) new ServerConnectionViewModel(singletonCImpl.sessionRepositoryImplProvider.get());

                    case 52: // com.tellemex.app.ui.screens.ServerManagementViewModel 
                    return (T) new ServerManagementViewModel(singletonCImpl.sessionRepositoryImplProvider.get());

                    case 53: // com.tellemex.app.ui.screens.auth.ServersViewModel 
                    return (T) new ServersViewModel(singletonCImpl.sessionRepositoryImplProvider.get());

                    case 54: // com.tellemex.app.ui.screens.SettingsViewModel 
                    // Only ViewModel that receives the ActiveEndpointHealthMonitor. Its first
                    // creation therefore also builds the monitor through app-wide case 23 if
                    // needed.
                    return (T) new SettingsViewModel(singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.activeEndpointHealthMonitorProvider.get(), singletonCImpl.appUpdateManagerProvider.get(), singletonCImpl.diagnosticLogManagerProvider.get());

                    case 55: // com.tellemex.app.ui.StartupViewModel 
                    // Building it needs only the preferences and update manager, so it can run
                    // before any session or database object exists.
                    return (T) new StartupViewModel(singletonCImpl.sessionPreferencesProvider.get(), singletonCImpl.appUpdateManagerProvider.get());

                    // Reached only for an id outside 0 to 55, which none of the initialize methods
                    // assigns.
                    default: throw new AssertionError(id);
                }
            }
        }

        /**
         * Not memoized: each call constructs a new coordinator. ViewModels get separate
         * coordinators that all wrap the same app-wide session repository and playback controller.
         */
        BookProgressActionCoordinator bookProgressActionCoordinator() {
            return new BookProgressActionCoordinator(singletonCImpl.sessionRepositoryImplProvider.get(), singletonCImpl.playbackControllerProvider.get());
        }
    }

    /**
     * Collects the Service for a service component. The service is required, and build() throws if
     * it is missing.
     */
    private static final class ServiceCBuilder implements TelleMexApplication_HiltComponents.ServiceC.Builder {
        private final SingletonCImpl singletonCImpl;

        private Service service;

        private ServiceCBuilder(SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ServiceCBuilder service(Service service) {
            this.service = Preconditions.checkNotNull(service);
            return this;
        }

        @Override
        public TelleMexApplication_HiltComponents.ServiceC build() {
            Preconditions.checkBuilderRequirement(service, Service.class);
            return new ServiceCImpl(singletonCImpl, service);
        }
    }

    /**
     * Service component that adds no bindings of its own. It keeps only a reference to the
     * app-wide component, which is the parent created by ServiceCBuilder.
     */
    private static final class ServiceCImpl extends TelleMexApplication_HiltComponents.ServiceC {
        private final SingletonCImpl singletonCImpl;

        private final ServiceCImpl serviceCImpl = this;

        ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
            this.singletonCImpl = singletonCImpl;


        }
    }
}
