package com.renlefen.staff

/**
 * Which part of the app shows: a splash while the session is checked, then the login, the work
 * list or the permission-denied screen.
 */
enum class AppState { Splash, Login, WorkList, PermissionDenied }
