-- Data for a try of the DB steps on the edbs data source (conf/SubsystemEDBS.properties).
DROP TABLE IF EXISTS account;
CREATE TABLE account (
    id      INTEGER PRIMARY KEY,
    name    VARCHAR(40) NOT NULL,
    balance NUMERIC(10,2) NOT NULL
);
INSERT INTO account (id, name, balance) VALUES (1, 'Alice', 100.00);
INSERT INTO account (id, name, balance) VALUES (2, 'Bob', 25.50);
