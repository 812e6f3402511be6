#!/usr/bin/env bash
# Starts one program under Robolectric: bash run.sh mcu | btmusic | media
set -e
cd "$(dirname "$0")"
mvn -B -q test -Dtest="ProgramLauncher#${1:?usage: run.sh mcu|btmusic|media}" -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
