#!/usr/bin/env bash
# Starts the local Parse server that the app reaches through R.string.back4app_*: installs what is
# missing, starts PostgreSQL and parse-server on 127.0.0.1 in the background, and loads the sample
# data. Safe to run again: what already runs is left running, and the sample data is loaded anew.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
data=${MARKSIX_SERVER_DATA:-/tmp/marksix-server}

if ! ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql >/dev/null
fi
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
[ -d "$here/node_modules/parse-server" ] || (cd "$here" && npm ci --no-audit --no-fund)

mkdir -p "$data"
chown postgres "$data"
if [ ! -f "$data/pg/PG_VERSION" ]; then
    su postgres -c "$pgbin/initdb -D $data/pg -U postgres --auth=trust" >/dev/null
fi
if ! su postgres -c "$pgbin/pg_ctl -D $data/pg status" >/dev/null 2>&1; then
    su postgres -c "$pgbin/pg_ctl -D $data/pg -l $data/pg.log -w -o '-h 127.0.0.1 -p 54329 -k /tmp' start" >/dev/null
fi
su postgres -c "$pgbin/psql -h 127.0.0.1 -p 54329 -tc \"select 1 from pg_database where datname='marksix'\"" | grep -q 1 \
    || su postgres -c "$pgbin/createdb -h 127.0.0.1 -p 54329 marksix"

health=http://127.0.0.1:1337/parse/health
if ! curl -sf "$health" >/dev/null; then
    (cd "$data" && nohup node "$here/node_modules/.bin/parse-server" "$here/config.json" >"$data/parse.log" 2>&1 &)
    for _ in $(seq 1 60); do
        curl -sf "$health" >/dev/null && break
        sleep 1
    done
    curl -sf "$health" >/dev/null || { cat "$data/parse.log"; exit 1; }
fi
node "$here/seed.js"
