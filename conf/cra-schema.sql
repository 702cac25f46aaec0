-- Database db_cra of the ICD configuration and reporting (PostgreSQL): the agents, skills,
-- resource groups and CSQs that com.cisco.wf.admin.iaq.DBIAQConfiguration and the homes of
-- com.cisco.wf.admin.icd keep, the procedures they call, the historical records the engine's
-- historical manager writes (com.cisco.wf.historicalReporting) and the wallboard tables
-- (com.cisco.wf.reporting.WallBoardDataWriter). Loaded by .ci/db-setup.sh; it starts with one
-- CSQ and the directory's two agents (see the configuration data below).
-- Unquoted names: PostgreSQL folds them, and the names in the code, to lower case.

DROP SCHEMA IF EXISTS public CASCADE;
CREATE SCHEMA public;
DROP SCHEMA IF EXISTS dbo CASCADE;
CREATE SCHEMA dbo;

-- ---------------------------------------------------------------- configuration

CREATE TABLE Profile (
    profileID   INTEGER PRIMARY KEY,
    profileName VARCHAR(50) NOT NULL UNIQUE
);

CREATE TABLE Skill (
    skillID   INTEGER NOT NULL,
    profileID INTEGER NOT NULL,
    skillName VARCHAR(50) NOT NULL,
    active    SMALLINT NOT NULL DEFAULT 1,
    PRIMARY KEY (skillID, profileID)
);

CREATE TABLE ResourceGroup (
    resourceGroupID   INTEGER NOT NULL,
    profileID         INTEGER NOT NULL,
    resourceGroupName VARCHAR(50) NOT NULL,
    active            SMALLINT NOT NULL DEFAULT 1,
    PRIMARY KEY (resourceGroupID, profileID)
);

-- agents; their skills are the ResourceSkillMapping rows of their resourceSkillMapID
CREATE TABLE Resource (
    resourceID         INTEGER NOT NULL,
    profileID          INTEGER NOT NULL,
    resourceLoginID    VARCHAR(50) NOT NULL,
    resourceName       VARCHAR(50),
    resourceGroupID    INTEGER,
    resourceType       SMALLINT NOT NULL DEFAULT 1,
    autoAvail          SMALLINT NOT NULL DEFAULT 1,
    extension          VARCHAR(50),
    orderInRG          INTEGER,
    resourceSkillMapID INTEGER NOT NULL,
    active             SMALLINT NOT NULL DEFAULT 1,
    PRIMARY KEY (resourceID, profileID)
);

CREATE TABLE ResourceSkillMapping (
    resourceSkillMapID INTEGER NOT NULL,
    skillID            INTEGER NOT NULL,
    competenceLevel    INTEGER NOT NULL,
    profileID          INTEGER NOT NULL,
    active             SMALLINT NOT NULL DEFAULT 1
);

-- CSQs; resourcePoolType 1: the agents of resourceGroupID, 2: the agents with the skills of
-- the SkillGroup rows of skillGroupID
CREATE TABLE ContactServiceQueue (
    recordID               INTEGER NOT NULL,
    contactServiceQueueID  INTEGER NOT NULL,
    profileID              INTEGER NOT NULL,
    CSQName                VARCHAR(50) NOT NULL,
    resourcePoolType       SMALLINT NOT NULL,
    resourceGroupID        INTEGER,
    selectionCriteria      VARCHAR(50),
    skillGroupID           INTEGER,
    serviceLevel           INTEGER,
    serviceLevelPercentage INTEGER,
    autoWork               SMALLINT NOT NULL DEFAULT 0,
    queueAlgorithm         VARCHAR(50),
    active                 SMALLINT NOT NULL DEFAULT 1,
    PRIMARY KEY (recordID, profileID)
);

CREATE TABLE SkillGroup (
    skillGroupID               INTEGER NOT NULL,
    skillID                    INTEGER NOT NULL,
    competenceLevelRequirement INTEGER NOT NULL,
    profileID                  INTEGER NOT NULL,
    active                     SMALLINT NOT NULL DEFAULT 1
);

-- tables whose changes could not be copied to the remote database
CREATE TABLE DataSynchFlag (
    TableName     VARCHAR(50) PRIMARY KEY,
    NeedDataSynch SMALLINT NOT NULL DEFAULT 0
);
INSERT INTO DataSynchFlag (TableName) VALUES
    ('ContactServiceQueue'), ('Resource'), ('ResourceGroup'), ('ResourceSkillMapping'),
    ('Skill'), ('SkillGroup');

-- the remote (historical) database and this database's kind (servertype 0: applications, 1:
-- remote database); no remote database is configured
CREATE TABLE RemoteDBAddress (
    RemoteDBGUID VARCHAR(50),
    RemoteDBIP   VARCHAR(50),
    Active       SMALLINT NOT NULL DEFAULT 0,
    dateInActive TIMESTAMP
);
CREATE TABLE CRSServerAddress (
    CRSServerGUID VARCHAR(50),
    CRSServerIP   VARCHAR(50),
    active        SMALLINT NOT NULL DEFAULT 0,
    dateInActive  TIMESTAMP
);
CREATE TABLE DBInfo (
    version    VARCHAR(50),
    serverGUID VARCHAR(50),
    servertype INTEGER
);
INSERT INTO DBInfo (version, serverGUID, servertype) VALUES ('1', 'local', 0);

-- configuration data of the profile craAesop: the resource group Sales with the agents of
-- conf/directory.ldif (testuser at 4001, demouser at 4002), and the CSQ Sales taking its agents
-- from that group in their order (Linear), its contacts first in first out
INSERT INTO Profile (profileID, profileName) VALUES (1, 'craAesop');
INSERT INTO ResourceGroup (resourceGroupID, profileID, resourceGroupName) VALUES (1, 1, 'Sales');
INSERT INTO Resource (resourceID, profileID, resourceLoginID, resourceName, resourceGroupID,
                      extension, orderInRG, resourceSkillMapID) VALUES
    (1, 1, 'testuser', 'Test User', 1, '4001', 1, 1),
    (2, 1, 'demouser', 'Demo Beil', 1, '4002', 2, 2);
INSERT INTO ContactServiceQueue (recordID, contactServiceQueueID, profileID, CSQName,
                                 resourcePoolType, resourceGroupID, selectionCriteria,
                                 skillGroupID, serviceLevel, serviceLevelPercentage,
                                 queueAlgorithm) VALUES
    (1, 1, 1, 'Sales', 1, 1, 'Linear', -1, 5, 70, 'FIFO');

-- ---------------------------------------------------------------- procedures
-- called as { call name(?, ...) }; the driver runs them as SELECT * FROM name(...)

-- the ID of a profile, given one on first use
CREATE FUNCTION getProfileID(p_name VARCHAR, OUT p_id INTEGER) AS $$
BEGIN
    SELECT profileID INTO p_id FROM Profile WHERE profileName = p_name;
    IF p_id IS NULL THEN
        SELECT COALESCE(MAX(profileID), 0) + 1 INTO p_id FROM Profile;
        INSERT INTO Profile (profileID, profileName) VALUES (p_id, p_name);
    END IF;
END $$ LANGUAGE plpgsql;

-- a new skill under p_inid, or a new ID when p_inid is -1
CREATE FUNCTION createNewSkill(p_profile INTEGER, p_name VARCHAR, p_inid INTEGER,
                               OUT p_id INTEGER) AS $$
BEGIN
    p_id := p_inid;
    IF p_id = -1 THEN
        SELECT COALESCE(MAX(skillID), 0) + 1 INTO p_id FROM Skill;
    END IF;
    INSERT INTO Skill (skillID, profileID, skillName, active) VALUES (p_id, p_profile, p_name, 1);
END $$ LANGUAGE plpgsql;

CREATE FUNCTION modifySkill(p_id INTEGER, p_profile INTEGER, p_name VARCHAR) RETURNS VOID AS $$
    UPDATE Skill SET skillName = p_name WHERE skillID = p_id AND profileID = p_profile;
$$ LANGUAGE sql;

-- a deleted skill is no longer held by agents nor asked for by CSQs
CREATE FUNCTION deleteSkill(p_id INTEGER, p_profile INTEGER) RETURNS VOID AS $$
    UPDATE Skill SET active = 0 WHERE skillID = p_id AND profileID = p_profile;
    UPDATE ResourceSkillMapping SET active = 0 WHERE skillID = p_id AND profileID = p_profile;
    UPDATE SkillGroup SET active = 0 WHERE skillID = p_id AND profileID = p_profile;
$$ LANGUAGE sql;

-- a new resource group under p_inid, or a new ID when p_inid is -1
CREATE FUNCTION createNewRG(p_profile INTEGER, p_name VARCHAR, p_inid INTEGER,
                            OUT p_id INTEGER) AS $$
BEGIN
    p_id := p_inid;
    IF p_id = -1 THEN
        SELECT COALESCE(MAX(resourceGroupID), 0) + 1 INTO p_id FROM ResourceGroup;
    END IF;
    INSERT INTO ResourceGroup (resourceGroupID, profileID, resourceGroupName, active)
        VALUES (p_id, p_profile, p_name, 1);
END $$ LANGUAGE plpgsql;

CREATE FUNCTION modifyRG(p_id INTEGER, p_profile INTEGER, p_name VARCHAR) RETURNS VOID AS $$
    UPDATE ResourceGroup SET resourceGroupName = p_name
        WHERE resourceGroupID = p_id AND profileID = p_profile;
$$ LANGUAGE sql;

-- the agents of a deleted resource group are in none
CREATE FUNCTION deleteRG(p_id INTEGER, p_profile INTEGER) RETURNS VOID AS $$
    UPDATE ResourceGroup SET active = 0 WHERE resourceGroupID = p_id AND profileID = p_profile;
    UPDATE Resource SET resourceGroupID = -1 WHERE resourceGroupID = p_id AND profileID = p_profile;
$$ LANGUAGE sql;

CREATE FUNCTION deleteCSD(p_id INTEGER, p_profile INTEGER) RETURNS VOID AS $$
    UPDATE SkillGroup SET active = 0 WHERE profileID = p_profile AND skillGroupID IN
        (SELECT skillGroupID FROM ContactServiceQueue
          WHERE contactServiceQueueID = p_id AND profileID = p_profile);
    UPDATE ContactServiceQueue SET active = 0
        WHERE contactServiceQueueID = p_id AND profileID = p_profile;
$$ LANGUAGE sql;

CREATE FUNCTION deleteResource(p_id INTEGER, p_profile INTEGER) RETURNS VOID AS $$
    UPDATE ResourceSkillMapping SET active = 0 WHERE profileID = p_profile AND resourceSkillMapID IN
        (SELECT resourceSkillMapID FROM Resource WHERE resourceID = p_id AND profileID = p_profile);
    UPDATE Resource SET active = 0 WHERE resourceID = p_id AND profileID = p_profile;
$$ LANGUAGE sql;

-- the login IDs of the active agents holding a skill at a level or higher
CREATE FUNCTION satisfySkillReq(p_skill INTEGER, p_level INTEGER, p_profile INTEGER)
        RETURNS TABLE (resourceLoginID VARCHAR) AS $$
    SELECT r.resourceLoginID FROM Resource r, ResourceSkillMapping m
     WHERE r.profileID = p_profile AND r.active = 1
       AND m.resourceSkillMapID = r.resourceSkillMapID AND m.profileID = r.profileID
       AND m.active = 1 AND m.skillID = p_skill AND m.competenceLevel >= p_level
     ORDER BY r.resourceLoginID;
$$ LANGUAGE sql;

-- ---------------------------------------------------------------- historical records
-- sessionID: the contact's session id (SessionManagerImpl: seconds << 32 | counter, 19 digits)

CREATE TABLE public.contactcalldetail (
    sessionID          NUMERIC(19) NOT NULL,
    sessionSeqNum      SMALLINT NOT NULL,
    contactType        SMALLINT,
    contactDisposition SMALLINT,
    profileID          INTEGER,
    originatorType     SMALLINT,
    originatorID       INTEGER,
    originatorDN       VARCHAR(64),
    destinationType    SMALLINT,
    destinationID      INTEGER,
    destinationDN      VARCHAR(64),
    startDateTime      TIMESTAMP,
    endDateTime        TIMESTAMP,
    gmtOffset          SMALLINT,
    connectTime        SMALLINT,
    calledNumber       VARCHAR(64),
    origCalledNumber   VARCHAR(64),
    applicationTaskID  NUMERIC(18),
    applicationID      INTEGER,
    applicationName    VARCHAR(64),
    callID             VARCHAR(64),
    customVariable1    VARCHAR(40),
    customVariable2    VARCHAR(40),
    customVariable3    VARCHAR(40),
    customVariable4    VARCHAR(40),
    customVariable5    VARCHAR(40),
    customVariable6    VARCHAR(40),
    customVariable7    VARCHAR(40),
    customVariable8    VARCHAR(40),
    customVariable9    VARCHAR(40),
    customVariable10   VARCHAR(256)
);

CREATE TABLE public.contactroutingdetail (
    sessionID       NUMERIC(19) NOT NULL,
    sessionSeqNum   SMALLINT NOT NULL,
    profileID       INTEGER,
    primaryCSD      INTEGER,
    CSD1            INTEGER,
    CSD2            INTEGER,
    CSD3            INTEGER,
    origPriority    SMALLINT,
    finalPriority   SMALLINT,
    rsrcGroupID     SMALLINT,
    metServiceLevel BOOLEAN,
    queueTime       SMALLINT,
    startDateTime   TIMESTAMP
);

CREATE TABLE public.agentconnectiondetail (
    sessionID     NUMERIC(19) NOT NULL,
    sessionSeqNum SMALLINT NOT NULL,
    profileID     INTEGER,
    resourceID    INTEGER,
    startDateTime TIMESTAMP,
    endDateTime   TIMESTAMP,
    gmtOffset     SMALLINT,
    ringTime      SMALLINT,
    talkTime      SMALLINT,
    holdTime      SMALLINT,
    workTime      SMALLINT
);

-- eventType 1 logoff ... 7
CREATE TABLE public.agentstatedetail (
    agentID       INTEGER NOT NULL,
    eventDateTime TIMESTAMP NOT NULL,
    gmtOffset     SMALLINT,
    eventType     SMALLINT,
    reasonCode    SMALLINT,
    profileID     INTEGER
);

-- ---------------------------------------------------------------- wallboard
-- The writer names them [dbo].[RtCSQsSummary] and [dbo].[RtICDStatistics], which is SQL Server
-- quoting that PostgreSQL does not accept: its statements fail here as written.

CREATE TABLE dbo.RtCSQsSummary (
    CSQName                 VARCHAR(50),
    loggedInAgents          INTEGER,
    availableAgents         INTEGER,
    unavailableAgents       INTEGER,
    talkingAgents           INTEGER,
    reservedAgents          INTEGER,
    workingAgents           INTEGER,
    totalCalls              INTEGER,
    oldestContact           INTEGER,
    callsHandled            INTEGER,
    callsAbandoned          INTEGER,
    callsDequeued           INTEGER,
    avgTalkDuration         INTEGER,
    avgWaitDuration         INTEGER,
    longestTalkDuration     INTEGER,
    longestWaitDuration     INTEGER,
    callsWaiting            INTEGER,
    startDateTime           TIMESTAMP,
    endDateTime             TIMESTAMP,
    convAvgTalkDuration     VARCHAR(20),
    convAvgWaitDuration     VARCHAR(20),
    convLongestTalkDuration VARCHAR(20),
    convLongestWaitDuration VARCHAR(20),
    convOldestContact       VARCHAR(20)
);

CREATE TABLE dbo.RtICDStatistics (
    totalCSQs               INTEGER,
    loggedInAgents          INTEGER,
    availableAgents         INTEGER,
    unavailableAgents       INTEGER,
    totalCalls              INTEGER,
    callsWaiting            INTEGER,
    callsHandled            INTEGER,
    callsAbandoned          INTEGER,
    avgTalkDuration         INTEGER,
    avgWaitDuration         INTEGER,
    longestTalkDuration     INTEGER,
    longestWaitDuration     INTEGER,
    oldestContact           INTEGER,
    workingAgents           INTEGER,
    reservedAgents          INTEGER,
    talkingAgents           INTEGER,
    startDateTime           TIMESTAMP,
    endDateTime             TIMESTAMP,
    convAvgTalkDuration     VARCHAR(20),
    convAvgWaitDuration     VARCHAR(20),
    convLongestTalkDuration VARCHAR(20),
    convLongestWaitDuration VARCHAR(20),
    convOldestContact       VARCHAR(20)
);
