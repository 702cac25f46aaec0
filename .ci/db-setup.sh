#!/bin/sh
# Databases of the database subsystem (EDBS), of the ICD configuration and reporting, and of
# their tests: installs PostgreSQL from Debian's packages if missing, starts its cluster on
# 127.0.0.1:5432, creates the user and database of the edbs data source
# (conf/SubsystemEDBS.properties) and loads conf/edbs-schema.sql, then those of db_cra
# (conf/cra-schema.sql), then the user and database of the recordings (aesop).
set -e
cd "$(dirname "$0")/.."
if ! command -v pg_ctlcluster >/dev/null 2>&1; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
VERSION=$(ls /usr/lib/postgresql | sort -n | tail -1)
if ! pg_lsclusters -h | awk '{print $1, $2}' | grep -qx "$VERSION main"; then
  pg_createcluster "$VERSION" main
fi
printf "listen_addresses = '127.0.0.1'\nport = 5432\n" > "/etc/postgresql/$VERSION/main/conf.d/edbs.conf"
if ! pg_lsclusters -h | awk '{print $1, $2, $4}' | grep -qx "$VERSION main online"; then
  pg_ctlcluster "$VERSION" main start
fi
# user_db USER DATABASE [PASSWORD]: creates the login USER (with PASSWORD, if given) and its
# DATABASE unless they exist.
user_db() {
  runuser -u postgres -- psql -q -v ON_ERROR_STOP=1 <<SQL
DO \$\$ BEGIN
  IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = '$1') THEN
    CREATE ROLE $1 LOGIN${3:+ PASSWORD '$3'};
  END IF;
END \$\$;
SQL
  if [ -z "$(runuser -u postgres -- psql -tAc "SELECT 1 FROM pg_database WHERE datname = '$2'")" ]; then
    runuser -u postgres -- createdb -O "$1" "$2"
  fi
}
user_db edbs edbs edbs
PGPASSWORD=edbs PGOPTIONS="-c client_min_messages=warning" psql -q -h 127.0.0.1 -p 5432 -U edbs -d edbs -v ON_ERROR_STOP=1 -f conf/edbs-schema.sql
# Database of the ICD configuration and reporting (conf/wfengine.properties, historical
# reporting settings): user and database db_cra, loaded with conf/cra-schema.sql.
user_db db_cra db_cra db_cra
PGPASSWORD=db_cra PGOPTIONS="-c client_min_messages=warning" psql -q -h 127.0.0.1 -p 5432 -U db_cra -d db_cra -v ON_ERROR_STOP=1 -f conf/cra-schema.sql
# Database of the recordings (com.cisco.prompt.AesopDatabase: jdbc:postgresql:aesop, user voicemail,
# empty password). The audio is kept as large objects, so no table is needed. The user logs in on
# 127.0.0.1 without a password: a trust rule for that user and database only, ahead of the others.
user_db voicemail aesop
HBA=$(runuser -u postgres -- psql -tAc "SHOW hba_file")
if ! grep -qx "host aesop voicemail 127.0.0.1/32 trust" "$HBA"; then
  sed -i "1i host aesop voicemail 127.0.0.1/32 trust" "$HBA"
  pg_ctlcluster "$VERSION" main reload
fi
