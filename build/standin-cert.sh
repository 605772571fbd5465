#!/usr/bin/env bash
# Makes the stand-in server's self-signed certificate (its SAN names every host of the hosts file),
# kept in a PKCS12 file that serves as the server's key store and the app's trust store.
# Args: hosts-file target-dir keytool.
set -euo pipefail
HOSTS=$1 TARGET=$2 KEYTOOL=$3
STORE=$TARGET/standin.p12
[ -f "$STORE" ] && [ "$STORE" -nt "$HOSTS" ] && exit 0
SAN=$(awk '!/^#/ && NF > 1 {for (i = 2; i <= NF; i++) print "dns:" $i}' "$HOSTS" | sort -u | paste -sd, -)
mkdir -p "$TARGET"; rm -f "$STORE"
"$KEYTOOL" -genkeypair -keystore "$STORE" -storetype PKCS12 -storepass standin -keypass standin \
  -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" \
  -ext "SAN=$SAN,ip:127.0.0.1" >/dev/null 2>&1
