/*
 * Gathers the constants the cloud registration client relies on: one endpoint set per environment,
 * REST API paths, the JSON field names for request and response bodies, and the algorithm names
 * used for the key challenge and identity token. Fields declared in an interface are implicitly
 * public, static and final, so any implementing class or static import reads them directly without
 * creating an instance.
 */
package com.tridium.cloud.client.sentience;

import javax.baja.sys.BRelTime;

public interface SentienceConst
{
  // Sentience Discovery Fetch Globals
  String OLD_QA_GLOBAL_IDENTITY_PROVIDER_APP_NAME = "qaauthapp";
  String OLD_QA_GLOBAL_IDENTITY_PROVIDER_DOMAIN = "azurewebsites.net";
  String OLD_QA_GLOBAL_IDENTITY_PROVIDER_ENDPOINT = "https://qaauthapp.legacy.example";
  String OLD_QA_GLOBAL_IDENTITY_PROVIDER_WEB_ENDPOINT = "http://qaauthappweb.legacy.example";
  String OLD_QA_GLOBAL_API_ENDPOINT = "https://qaapi.legacy.example";
  String OLD_QA_AZURE_ACTIVE_DIRECTORY_INSTANCE_BASE = "https://login.windows.net/";
  String OLD_QA_GLOBAL_RESOURCE_ID = "http://qaapiweb.legacy.example";
  String QA_GLOBAL_IDENTITY_PROVIDER_APP_NAME = "qaauthapp";
  String QA_GLOBAL_IDENTITY_PROVIDER_DOMAIN = "vendor.example";
  String QA_GLOBAL_IDENTITY_PROVIDER_ENDPOINT = "https://qaauth.testqa." + QA_GLOBAL_IDENTITY_PROVIDER_DOMAIN;
  String QA_GLOBAL_IDENTITY_PROVIDER_WEB_ENDPOINT = "http://qaauthappweb.legacy.example";
  String QA_GLOBAL_API_ENDPOINT = "https://qaapi.testqa." + QA_GLOBAL_IDENTITY_PROVIDER_DOMAIN;
  String QA_AZURE_ACTIVE_DIRECTORY_INSTANCE_BASE = "https://login.windows.net/";
  String QA_GLOBAL_RESOURCE_ID = "http://qaapi.testqa-web." + QA_GLOBAL_IDENTITY_PROVIDER_DOMAIN;
  String DAT_GLOBAL_IDENTITY_PROVIDER_APP_NAME = "datauthapp";
  String DAT_GLOBAL_IDENTITY_PROVIDER_DOMAIN = "vendor.example";
  String DAT_GLOBAL_IDENTITY_PROVIDER_ENDPOINT = "https://datauth.test." + DAT_GLOBAL_IDENTITY_PROVIDER_DOMAIN;
  String DAT_GLOBAL_API_ENDPOINT = "https://datapi.test." + DAT_GLOBAL_IDENTITY_PROVIDER_DOMAIN;
  String DAT_AZURE_ACTIVE_DIRECTORY_INSTANCE_BASE = "https://login.windows.net/";
  String DAT_GLOBAL_RESOURCE_ID = "http://datapi.test-web." + DAT_GLOBAL_IDENTITY_PROVIDER_DOMAIN;

  // Sentience Registration
  String BatchImportApi = "/api/systems/systemtypes/%s/batchimport";
  String SystemConnectionApi = "/api/system/connections";

  String RpkChallengeApi = "/api/authentication/rpkchallenge";
  String RpkChallengeResponseApi = "/api/authentication/rpkchallengeresponse";

  // API body fields
  String SYSTEM_TYPE = "SystemType";
  String SYSTEM_ID = "SystemId";
  String SYSTEM_PUBLIC_KEY = "SystemPublicKey";
  String SYSTEM_OWNERSHIP_CODE = "SystemOwnershipCode";
  String SYSTEM_META_DATA = "SystemMetadata";
  String USER = "User";

  // Batch import result fields
  String FACTORY_SYSTEM_REGISTRATION_RESULTS = "FactorySystemRegistrationResults";
  String IS_IMPORT_SUCCESSFUL = "IsImportSuccessful";
  String IS_BATCH_IMPORT_SUCCESS = "IsBatchImportSuccess";
  String OWNERSHIP_CODE = "OwnershipCode";
  String TENANT_NAME = "TenantName";
  String SYSTEM_GUID = "SystemGuid";
  String RESULT = "Result";
  String IS_SUCCESS = "IsSucess";
  String ERROR_MESSAGE = "ErrorMessage";

  // Challenge fields
  String CHALLENGE_STRING = "ChallengeString";
  String CHALLENGE_RESPONSE_API_URL = "ChallengeResponseApiUrl";
  int CHALLENGE_LENGTH = 32;
  int CHALLENGE_SALT_LENGTH = 8;

  String CLIENT_RANDOM = "ClientRandom";
  String CLIENT_RANDOM_SIGNATURE = "ClientRandomSignature";
  String IDENTITY_JWT = "IdentityJwt";

  /**
   * BRelTime.makeMinutes(10) yields a relative time of ten minutes, which is 600,000 milliseconds.
   */
  BRelTime SENT_TOKEN_LIFETIME = BRelTime.makeMinutes(10);

  /**
   * The signing algorithm, key factory and curve names are used together for the challenge, so a
   * key generated on one curve only verifies under a matching algorithm.
   */
  String RPK_CHALLENGE_SIGNING_ALGORITHM_NAME = "SHA256withECDSA";
  String RPK_CHALLENGE_KEY_FACTORY_ALGORITHM_NAME = "ECDSA";
  String RPK_CHALLENGE_EC_CURVE_SPEC_NAME = "P-256"; // Also known as secp256r1
  String IDENTITY_JWT_ALGORITHM = "RS256";
  String RPK_CHALLENGE_HSM_ALGORITHM_NAME = "SHA256WITHECDSA.NiagaraHsm";

  String SYSTEM_TYPE_ATTR = "systemType";
  String NIAGARA_SYSTEM_TYPE = "n4-station";

  int SYSTEM_OWNERSHIP_CODE_LEN = 24;
  String SENTIENCE_PUBLIC_KEY_NAME = "sentiencepub";
  String SENTIENCE_PRIVATE_KEY_NAME = "sentience";

  String SYSTEM_CLASS_ENV_VAR_NAME = "cloud_id_systemClass";
  String NIAGARA_SYSTEM_ID_PREFIX = "N4";
  String NIAGARA_GATEWAY_ID_ENV_VARIABLE_NAME = "PELION_DEVICE_ID";
  String NIAGARA_GATEWAY_ID_ENV_VARIABLE_VALUE = "";
  String GUID_SYSTEM_ID_PREFIX = "GUID";
  String UNKNOWN_SYSTEM_ID_PREFIX = "unknown";

  String NIAGARA_SYSTEM_ID_SEPARATOR = ":";

  String PUBLIC_KEY_SUFFIX = "pub";
  int SYSTEM_ID_MAX_LENGTH = 50;

  int KEY_DURATION_YEARS = 20;

  /**
   * These are HTTP header names and a media type value; HTTP treats header names
   * case-insensitively.
   */
  String HDR_ACCEPT = "Accept";
  String HDR_AUTHORIZATION = "Authorization";
  String MEDIA_TYPE_APP_JSON = "application/json";
}
