package com.telremex.remotehubtvboxapp.interfaces

/** The IPTV server's calls; the login/network layer gives it its members. */
interface AuthRepositoryInterface
