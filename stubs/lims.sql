-- Demo lab database for trying limstransfer on this machine (PostgreSQL, loaded as postgres):
--   su postgres -c psql < stubs/lims.sql
-- Loading it again starts over. The tables have no primary keys and no serial columns, so the
-- schema holds nothing but tables for the export.
DROP DATABASE IF EXISTS lims WITH (FORCE);
DROP ROLE IF EXISTS lims;
CREATE ROLE lims LOGIN PASSWORD 'lims';
CREATE DATABASE lims OWNER lims;
\connect lims
SET ROLE lims;

-- One row per processing day; UEBERTRAGEN = 1 once the day has been tagged for the transfer.
CREATE TABLE info (
    tag DATE NOT NULL,
    uebertragen INTEGER NOT NULL DEFAULT 0
);

-- Lab results; TRANSFER = 1 marks the rows of the day being transferred.
CREATE TABLE messwert (
    probe VARCHAR(20) NOT NULL,
    tag DATE NOT NULL,
    parameter VARCHAR(40) NOT NULL,
    wert NUMERIC(10, 2),
    bemerkung VARCHAR(200),
    gemessen TIMESTAMP,
    transfer INTEGER NOT NULL DEFAULT 0
);

INSERT INTO info (tag) VALUES ('2026-12-01'), ('2026-12-02');

INSERT INTO messwert (probe, tag, parameter, wert, bemerkung, gemessen) VALUES
    ('P-1001', '2026-12-01', 'Glucose', 5.40, 'Probe "haemolytisch"', '2026-12-01 08:15:30'),
    ('P-1002', '2026-12-01', 'Kalium', NULL, NULL, '2026-12-01 09:02:00'),
    ('P-1003', '2026-12-02', 'Natrium', 140.00, E'Zeile 1\nZeile 2', '2026-12-02 10:45:12');
