#!/usr/bin/env bash
# Installs MariaDB from Debian's packages when it is missing, starts it, creates the database cdrp
# and its user when missing, and loads the schema and seed data (both may be loaded again safely).
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  setsid mysqld_safe --user=mysql >/dev/null 2>&1 < /dev/null &
  for _ in $(seq 1 60); do
    mariadb-admin ping --silent >/dev/null 2>&1 && break
    sleep 1
  done
  mariadb-admin ping --silent
fi

mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS cdrp DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'cdrp'@'localhost' IDENTIFIED BY 'cdrp';
GRANT ALL PRIVILEGES ON cdrp.* TO 'cdrp'@'localhost';
SQL
mariadb cdrp < src/main/resources/sql/schema.sql
mariadb cdrp < src/main/resources/sql/seed.sql
echo "MariaDB is up: database cdrp"
