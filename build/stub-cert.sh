#!/usr/bin/env bash
# Makes the stand-in servers' TLS key and certificate (target/stubs.jks), valid for every host name
# in stubs/hosts; the test JVM trusts it as its trust store (pom.xml, surefire's argLine).
set -euo pipefail
base=$1 target=$2
[ -f "$target/stubs.jks" ] && exit 0
mkdir -p "$target"
san=$(awk '!/^#/ && NF { printf "%sdns:%s", sep, $2; sep="," }' "$base/stubs/hosts")
keytool -genkeypair -keystore "$target/stubs.jks" -storepass changeit -keypass changeit -alias stubs \
  -keyalg RSA -keysize 2048 -dname CN=stubs -validity 3650 -ext "SAN=$san" 2>/dev/null
