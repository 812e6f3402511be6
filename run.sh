#!/usr/bin/env bash
# Starts one program under Robolectric: bash run.sh mcu   (media and btmusic come with their parts)
set -e
cd "$(dirname "$0")"
mvn -B -q test -Dtest="ProgramLauncher#${1:?usage: run.sh mcu}" -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
