package app.di

/**
 * AppModule under the name that GalleroComponent, its builder and its factories use for it.
 */
class ServiceModule : AppModule()
