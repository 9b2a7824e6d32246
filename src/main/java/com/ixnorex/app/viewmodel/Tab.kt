package com.ixnorex.app.viewmodel

/** Tab navigasi aplikasi. */
enum class Tab { HOME, BURUNG, JADWAL, MASTERAN, PROFIL }
